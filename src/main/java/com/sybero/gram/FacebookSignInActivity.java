/*
 * Sign-in screen built on the Facebook SDK's LoginButton. Every lifecycle call is forwarded to
 * UiLifecycleHelper, which tracks the session and reports changes to sessionCallback. Results of
 * the login flow return through onActivityResult. updateUi runs on every resume and greets the
 * user only when a session is open and a user has been fetched. It then posts
 * FacebookResultRunnable two seconds later.
 */
package com.sybero.gram;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LoginButton;

public class FacebookSignInActivity extends BaseActivity {
	private UiLifecycleHelper fbHelper;
	private LoginButton loginButton;
	private TextView statusText;
	ProgressBar progressBar = null;
	GraphUser user;
	ImageView backButton;

	private Session.StatusCallback sessionCallback = new FacebookSessionCallback(
			this);

	private FacebookDialog.Callback dialogCallback = new FacebookDialogCallback(
			this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be created before its onCreate and before any other callback is forwarded to it.
		fbHelper = new UiLifecycleHelper(this, sessionCallback);
		fbHelper.onCreate(savedInstanceState);

		setContentView(R.layout.activity_facebook_signin);

		loginButton = ((LoginButton) findViewById(R.id.login_button));
		loginButton
				.setUserInfoChangedCallback(new FacebookUserInfoCallback(this));

		((TextView) findViewById(R.id.header_textview_title))
				.setText(R.string.signin_facebook);

		this.backButton = ((ImageView) findViewById(R.id.header_imageview_home));
		this.backButton.setImageResource(R.drawable.ic_nav_back);
		this.backButton.setOnClickListener(new FacebookCloseListener(this));

		progressBar = ((ProgressBar) findViewById(R.id.progressBar));
		statusText = ((TextView) findViewById(R.id.sign_in_status));
	}

	@Override
	protected void onResume() {
		super.onResume();
		fbHelper.onResume();
		AppEventsLogger.activateApp(this);
		updateUi();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		fbHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the SDK can complete login and dialog flows started from this screen,
		// reporting dialog outcomes to dialogCallback.
		fbHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
	}

	@Override
	public void onPause() {
		super.onPause();
		fbHelper.onPause();
		AppEventsLogger.deactivateApp(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		fbHelper.onDestroy();
	}

	final void updateUi() {
		boolean isLoggedIn = false;
		Session session = Session.getActiveSession();

		if (session != null && session.isOpened()) {
			isLoggedIn = true;
		}
		// Both are needed: an open session whose user has not been fetched yet shows an empty
		// status.
		if (isLoggedIn && user != null) {
			statusText.setText(getString(R.string.hello_user,
					user.getFirstName()));
			progressBar.setVisibility(View.INVISIBLE);
			// The two-second delay keeps the greeting on screen before FacebookResultRunnable
			// runs.
			new Handler().postDelayed(new FacebookResultRunnable(this), 2000L);
		} else {
			statusText.setText(null);
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
