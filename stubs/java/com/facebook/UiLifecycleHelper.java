// Stand-in for the Facebook Android SDK 3 UiLifecycleHelper: makes sure an active Session exists and
// hands it the activity's StatusCallback while the activity is resumed.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
	private final Session.StatusCallback callback;

	/**
	 * The activity is ignored, whereas the SDK's helper keeps it to build sessions and route
	 * activity results.
	 */
	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	/**
	 * savedInstanceState is ignored, whereas the SDK restores a saved session from it.
	 */
	public void onCreate(Bundle savedInstanceState) {
		if (Session.getActiveSession() == null) {
			Session.setActiveSession(new Session());
		}
	}

	public void onResume() {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.addCallback(callback);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		// The session lives in memory for the whole run; nothing to save.
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data,
			FacebookDialog.Callback dialogCallback) {
		// The stand-in starts no login or dialog activity, so no result is ever its own.
	}

	public void onPause() {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.removeCallback(callback);
		}
	}

	public void onDestroy() {
		onPause();
	}
}
