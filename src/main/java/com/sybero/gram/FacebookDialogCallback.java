/*
 * Receives Facebook dialog outcomes for the sign-in screen, but both the error and the completion
 * handler are empty, so no outcome changes any state.
 */
package com.sybero.gram;

import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

final class FacebookDialogCallback implements FacebookDialog.Callback {
	final FacebookSignInActivity activity;
	
	FacebookDialogCallback(FacebookSignInActivity facebookSignInActivity)
	{
		super();
		activity = facebookSignInActivity;
	}
	
	@Override
	public final void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {}
	
	@Override
	public final void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {}
}
