// Stand-in for the Google Play services GooglePlayServicesUtil: isUserRecoverableError(code) tells whether
// the user can act on an error, getErrorDialog(code, activity, cancel) gives its dialog.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

public final class GooglePlayServicesUtil {
	private GooglePlayServicesUtil() {
	}

	/** Codes 1-4 (services missing, outdated, disabled; sign-in required) are ones the user can act on. */
	public static boolean isUserRecoverableError(int errorCode) {
		return errorCode >= 1 && errorCode <= 4;
	}

	/** A dialog that explains the error; dismissing it reaches cancelListener. */
	public static Dialog getErrorDialog(int errorCode, Activity activity,
			DialogInterface.OnCancelListener cancelListener) {
		// Every code gets a message with only a Cancel button; the library's dialog offers a way
		// to fix the error and gives null for codes the user cannot resolve.
		String message = errorCode == ConnectionResult.SIGN_IN_REQUIRED
				? "No Google account is available on this device."
				: "Google Play services is not available (error " + errorCode + ").";
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setMessage(message)
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						d.cancel();
					}
				})
				.create();
		dialog.setOnCancelListener(cancelListener);
		return dialog;
	}
}
