/*
 * Handles the forgot-password dialog's Cancel button with an empty handler, so cancelling sends no
 * request.
 */
package com.sybero.gram;

import android.content.DialogInterface;

final class ForgotPasswordCancelListener implements DialogInterface.OnClickListener {
	final SignInActivity activity;
	
	ForgotPasswordCancelListener(SignInActivity signInActivity)
	{
		super();
		activity = signInActivity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
