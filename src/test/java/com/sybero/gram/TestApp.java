/*
 * Called from each test's setup before any app code runs, because it repoints the base URL that
 * the app's requests use. It replaces the previous test's server and clears the static state that
 * would otherwise carry over within one JVM.
 */
package com.sybero.gram;

import android.database.sqlite.SQLiteDatabase;

import com.facebook.Session;
import com.google.android.gms.plus.Plus;
import com.ppierson.t4jtwitterlogin.T4JTwitterLoginActivity;
import com.sybero.gram.artwork.ArtworkDatabase;
import com.sybero.gram.control.AddView;

import java.io.IOException;

import org.robolectric.util.ReflectionHelpers;

import stubserver.ApiServer;

/**
 * Gives each test the state of a new run of the app: a new server stand-in on 127.0.0.1 that
 * ExpressGram.apiBaseUrl points at, and none of the static state an earlier test left (the open
 * artwork database, the banner count, the accounts set on the sign-in stand-ins).
 */
public final class TestApp {
	private static ApiServer server;

	/**
	 * Stops the previous test's server before starting the next, so only one runs at a time;
	 * synchronized keeps two concurrent callers from each starting one and losing track of the
	 * other.
	 */
	public static synchronized ApiServer start() throws IOException {
		if (server != null) {
			server.stop();
		}
		server = ApiServer.start();
		ExpressGram.apiBaseUrl = server.baseUrl();
		closeDatabase();
		AddView.adCount = 0;
		Plus.setAccount(null, null, null, 0);
		Session.setAccount(null, null, null, null);
		// Clearing the account only makes later logins fail, so a session a previous test left
		// active is also closed.
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().close();
		}
		T4JTwitterLoginActivity.setAccount(null, null, null);
		return server;
	}

	/** ArtworkDatabase keeps its database open in a static field, past the test's application. */
	public static void closeDatabase() {
		// The private static field is read by reflection. It is then set to null after closing, so
		// the next test finds no handle there rather than a closed one.
		SQLiteDatabase open = ReflectionHelpers.getStaticField(ArtworkDatabase.class, "database");
		if (open != null) {
			open.close();
		}
		ReflectionHelpers.setStaticField(ArtworkDatabase.class, "database", null);
	}
}
