/*
 * Returns from the sign-up screen to the sign-in screen, passing the flag back as an int, and
 * closes sign-up.
 */
package com.sybero.gram;

import android.content.Intent;
import android.view.View;

final class SignInLinkListener implements View.OnClickListener {
	final SignUpActivity activity;

	SignInLinkListener(SignUpActivity signUpActivity) {
		super();
		activity = signUpActivity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, SignInActivity.class);
		// With SignUpActivity's default "0", the sign-in screen receives flag 0. That matches
		// neither FLAG_DEFAULT nor FLAG_ARTWORK, so its saved-session shortcut is skipped and the
		// skip link stays visible. A flag that is not a number makes parseInt throw.
		intent.putExtra("flag", Integer.parseInt(activity.loginFlag));
		activity.startActivity(intent);
		activity.finish();
	}
}
