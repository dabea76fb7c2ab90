/*
 * Refreshes the Facebook sign-in screen on every session state change, whatever the state, and
 * ignores any exception passed with it.
 */
package com.sybero.gram;

import com.facebook.Session;
import com.facebook.SessionState;

final class FacebookSessionCallback implements Session.StatusCallback {
	final FacebookSignInActivity activity;

	FacebookSessionCallback(
			FacebookSignInActivity facebookSignInActivity) {
		super();
		this.activity = facebookSignInActivity;
	}

	@Override
	public final void call(Session session, SessionState state,
			Exception exception) {
		activity.updateUi();
	}
}
