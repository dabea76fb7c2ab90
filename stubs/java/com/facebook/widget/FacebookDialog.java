// Stand-in for the Facebook Android SDK 3 FacebookDialog: only the result callback types the app names.
package com.facebook.widget;

import android.os.Bundle;

public class FacebookDialog {

	public interface Callback {
		void onComplete(PendingCall pendingCall, Bundle data);

		void onError(PendingCall pendingCall, Exception error, Bundle data);
	}

	/** A dialog call awaiting its result; the stand-in never makes one. */
	public static final class PendingCall {
		/**
		 * The constructor is private, whereas the SDK's PendingCall can be built from a request
		 * code.
		 */
		private PendingCall() {
		}
	}

	private FacebookDialog() {
	}
}
