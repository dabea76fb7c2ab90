/*
 * Closes the Facebook sign-in screen when the attached view is tapped, ending that activity
 * without setting any result.
 */
package com.sybero.gram;

import android.view.View;

final class FacebookCloseListener implements View.OnClickListener {
	final FacebookSignInActivity activity;

	FacebookCloseListener(FacebookSignInActivity facebookSignInActivity) {
		super();
		activity = facebookSignInActivity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
