/*
 * Opens the forgot-password dialog on the sign-in screen when the attached link is tapped.
 */
package com.sybero.gram;

import android.view.View;

final class ForgotPasswordClickListener implements View.OnClickListener {
	final SignInActivity activity;
	
	ForgotPasswordClickListener(SignInActivity signInActivity)
	{
		super();
		activity = signInActivity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.showForgotPasswordDialog();
	}
}
