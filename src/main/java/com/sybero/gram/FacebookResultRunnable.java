/*
 * Returns the fetched Facebook user to the caller of FacebookSignInActivity as an RESULT_OK intent
 * carrying providerId, name and a one-letter gender, then closes that screen.
 */
package com.sybero.gram;

import android.app.Activity;
import android.content.Intent;

final class FacebookResultRunnable implements Runnable {
	final FacebookSignInActivity activity;
	
	FacebookResultRunnable(FacebookSignInActivity facebookSignInActivity)
	{
		super();
		activity = facebookSignInActivity;
	}
	
	@Override
	public final void run() {
		// With no user fetched yet the runnable does nothing, so the sign-in screen stays open and
		// sets no result.
		if (activity.user != null) {
			Intent intent = new Intent();
			intent.putExtra("providerId", activity.user.getId());
			intent.putExtra("name", activity.user.getName());
			String gender = "M";
			// optString yields an empty string for a missing field, so anything other than exactly
			// "male", including no gender at all, is sent as "F".
			if (!activity.user.getInnerJSONObject().optString("gender").equals(
					"male")) {
				gender = "F";
			}
			intent.putExtra("gender", gender);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}
}
