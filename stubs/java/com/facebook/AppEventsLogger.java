// Stand-in for the Facebook Android SDK 3 AppEventsLogger: logs app activation locally (no network).
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
	private static final String TAG = "FacebookStandIn";

	private AppEventsLogger() {
	}

	public static void activateApp(Context context) {
		Log.i(TAG, "activateApp " + context.getClass().getSimpleName());
	}

	public static void deactivateApp(Context context) {
		Log.i(TAG, "deactivateApp " + context.getClass().getSimpleName());
	}
}
