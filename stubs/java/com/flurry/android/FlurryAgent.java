// Stand-in for the Flurry Analytics FlurryAgent: records settings, sessions, page views, events and
// errors in memory and logs each with android.util.Log. No network.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
	private static final String TAG = "FlurryStandIn";

	private static String versionName;
	private static long continueSessionMillis = 10000;
	private static boolean logEvents;
	private static boolean captureUncaughtExceptions;

	/** Contexts with a started session not yet ended. */
	private static final Map<Context, Boolean> openContexts = new IdentityHashMap<Context, Boolean>();
	private static final List<String> records = new ArrayList<String>();
	private static int sessionCount;
	private static long lastEndTime = -1;

	private FlurryAgent() {
	}

	public static synchronized void setVersionName(String name) {
		versionName = name;
	}

	public static synchronized void setContinueSessionMillis(long millis) {
		continueSessionMillis = millis;
	}

	public static synchronized void setLogEvents(boolean enabled) {
		logEvents = enabled;
	}

	/**
	 * Stored only; the real agent installs a handler for uncaught exceptions when this is on.
	 */
	public static synchronized void setCaptureUncaughtExceptions(boolean capture) {
		captureUncaughtExceptions = capture;
	}

	/**
	 * Starts a session for context. A start with no other context open, more than the continue
	 * interval after the last end, begins a new session; otherwise the current one continues.
	 */
	public static synchronized void onStartSession(Context context, String apiKey) {
		// apiKey is ignored; the real agent reports the session to the project that key names.
		long now = System.currentTimeMillis();
		if (openContexts.isEmpty()
				&& (lastEndTime < 0 || now - lastEndTime > continueSessionMillis)) {
			sessionCount++;
			record("session " + sessionCount + " start (version " + versionName + ")");
		}
		openContexts.put(context, Boolean.TRUE);
	}

	/** Ends context's session; a context with no open session is ignored. */
	public static synchronized void onEndSession(Context context) {
		if (openContexts.remove(context) == null) {
			return;
		}
		if (openContexts.isEmpty()) {
			lastEndTime = System.currentTimeMillis();
			record("session " + sessionCount + " paused");
		}
	}

	public static synchronized void onPageView() {
		record("page view");
	}

	public static synchronized void logEvent(String eventId) {
		record("event " + eventId);
	}

	public static synchronized void logEvent(String eventId, Map<String, String> parameters) {
		record("event " + eventId + " " + parameters);
	}

	public static synchronized void onError(String errorId, String message, Throwable throwable) {
		record("error " + errorId + ": " + message
				+ (throwable != null ? " (" + throwable + ")" : ""));
	}

	/** What has been recorded so far, oldest first (for tests and tries). */
	public static synchronized List<String> getRecords() {
		return Collections.unmodifiableList(new ArrayList<String>(records));
	}

	private static void record(String entry) {
		records.add(entry);
		// With logEvents off, an event is still recorded and only not printed, whereas the real
		// agent then drops events.
		if (logEvents || entry.startsWith("session")) {
			Log.i(TAG, entry);
		}
	}
}
