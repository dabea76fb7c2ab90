package com.sybero.gram.util;

import com.sybero.gram.ExpressGram;

public final class PrefsStore {

	public static void putString(String name, String value) {
		// commit() writes synchronously on the calling thread, so a following getString or
		// getBoolean reads the new value.
		ExpressGram.getInstance().getPrefs().edit().putString(name, value).commit();
	}

	public static String getString(String name, String defaultValue) {
		return ExpressGram.getInstance().getPrefs().getString(name, defaultValue);
	}

	public static boolean getBoolean(String name, boolean defaultValue) {
		return ExpressGram.getInstance().getPrefs().getBoolean(name, defaultValue);
	}

	public static void putBoolean(String name, boolean value) {
		ExpressGram.getInstance().getPrefs().edit().putBoolean(name, value).commit();
	}
}
