package com.sybero.gram.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sybero.gram.BaseActivity;
import com.flurry.android.FlurryAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Static class that wraps the Flurry SDK calls.
 * 
 */
public final class AnalyticsTracker {

	public static String apiKey = "YOUR_FLURRY_API_KEY";
	/**
	 * Locale.US keeps the timestamp's digits and separators fixed whatever the device locale.
	 */
	static SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm dd-MM-yyyy", Locale.US);

	/**
	 * Initialize the Flurry agent, version name will be based on the entry found in the AndroidManifest, with log events enabled.
	 * Uncaught exceptions will be automatically reported to Flurry.
	 */
	public static void init(Context context) {
		try {
			// All settings share one try, so if the package lookup fails none of them is applied.
			FlurryAgent.setVersionName(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
			// A session restarted within 30000 ms, or 30 seconds, continues the previous one.
			FlurryAgent.setContinueSessionMillis(30000);
			FlurryAgent.setLogEvents(true);
			// Crash capture stays off in debug mode.
			FlurryAgent.setCaptureUncaughtExceptions(!BaseActivity.debugMode);
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the Flurry session using the API key field of this class.
	 * 
	 * @param context
	 *            Context for use with Flurry
	 */
	public static void startSession(Context context) {

		// Each call needs a matching endSession with the same context.
		FlurryAgent.onStartSession(context, apiKey);
		FlurryAgent.onPageView();

	}

	/**
	 * Sends an {@link AnalyticsEvent} value time to Flurry.
	 * 
	 * @param event
	 */
	public static void logEvent(AnalyticsEvent event) {
		// The name sent is event.toString(), so changing that text changes the event name Flurry
		// records.
		FlurryAgent.logEvent(event.toString());
	}

	public static void endSession(Context context) {
		FlurryAgent.onEndSession(context);
	}

	/**
	 * Sends an {@link AnalyticsEvent} value time to Flurry with a Map<String,
	 * String> consisting of parameters associated
	 * 
	 * @param event
	 *            Event type String
	 * @param params
	 *            The Map<String, String> of parameters
	 */
	public static void logEventWithParams(AnalyticsEvent event, Map<String, String> params) {
		FlurryAgent.logEvent(event.toString(), params);
	}

	/**
	 * Logs an error to Flurry
	 * 
	 * @param event
	 * @param message
	 * @param throwable
	 */
	public static void logError(AnalyticsEvent event, String message, Throwable throwable) {
		FlurryAgent.onError(event.toString(), dateFormat.format(new Date(System.currentTimeMillis())) + " : " +
				message,
				throwable);
	}
}
