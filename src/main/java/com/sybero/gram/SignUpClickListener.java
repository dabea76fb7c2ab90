/*
 * Hides the soft keyboard and then submits the sign-up form when the sign-up button is tapped.
 */
package com.sybero.gram;

import android.view.View;

import com.sybero.gram.util.AppUtils;

final class SignUpClickListener implements View.OnClickListener {
	final SignUpActivity activity;
	
	SignUpClickListener(SignUpActivity signUpActivity)
	{
		super();
		activity = signUpActivity;
	}
	
	@Override
	public final void onClick(View v) {
		AppUtils.hideKeyboard(activity);
		activity.submitSignUp();
	}
}
