/*
 * On any button of the error dialog, logs the activity's errorCode as unresolved, resets sign-in
 * on GoogleSignInActivity and shows the signed-out status text.
 */
package com.sybero.gram;

import android.content.DialogInterface;
import android.util.Log;

final class ResolutionErrorListener implements DialogInterface.OnClickListener {
    final GoogleSignInActivity activity;

    ResolutionErrorListener(GoogleSignInActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        Log.e("TAG", "Google Play services error could not be resolved: " + this.activity.errorCode);
        this.activity.resetSignIn();
        this.activity.statusTextView.setText(R.string.status_signed_out);
    }
}
