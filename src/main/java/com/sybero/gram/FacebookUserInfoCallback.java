/*
 * Stores the user object the login button reports in the sign-in activity's shared user field,
 * then refreshes the screen so it reflects that user.
 */
package com.sybero.gram;

import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;

final class FacebookUserInfoCallback implements LoginButton.UserInfoChangedCallback {
	final FacebookSignInActivity activity;
	
	FacebookUserInfoCallback(FacebookSignInActivity facebookSignInActivity)
	{
		super();
		activity = facebookSignInActivity;
	}
	
	@Override
	public final void onUserInfoFetched(GraphUser user) {
		activity.user = user;
		activity.updateUi();
	}
}
