/*
 * When the Google Play services resolution dialog is cancelled, logs the cancel, resets sign-in on
 * GoogleSignInActivity and shows the signed-out status text.
 */
package com.sybero.gram;

import android.content.DialogInterface;
import android.util.Log;

final class ResolutionCancelListener implements DialogInterface.OnCancelListener {
    final GoogleSignInActivity activity;

    ResolutionCancelListener(GoogleSignInActivity activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        Log.e("TAG", "Google Play services resolution cancelled");
        this.activity.resetSignIn();
        this.activity.statusTextView.setText(R.string.status_signed_out);
    }
}
