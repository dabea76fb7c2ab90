package com.sybero.gram;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

/**
 * Passes itself as both the connection callbacks and the connection-failed listener in
 * buildApiClient, so onConnected, onConnectionFailed and onConnectionSuspended below are its
 * callbacks.
 */
public class GoogleSignInActivity extends BaseActivity implements
		View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	GoogleApiClient googleApiClient;

	ProgressBar progressBar = null;

	boolean signingIn = false;

	/**
	 * Set from the "flag" extra. 0 shows the sign-in title and button, and any other value shows
	 * the sign-out ones. Only mode 0 schedules SignInResultRunnable from onConnected.
	 */
	int mode = 0;

	ImageView backHomeButton;

	/**
	 * Sign-in state: 0 idle, 1 signing in, 2 resolving a connection error.
	 */
	int signInProgress;

	/**
	 * PendingIntent used to resolve the last connection failure.
	 */
	private PendingIntent resolutionIntent;
	int errorCode;

	private SignInButton signInButton;
	private Button signOutButton;
	private Button revokeAccessButton;
	TextView statusTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_google_signin);
		if (this.getIntent().hasExtra("flag")) {
			mode = this.getIntent().getIntExtra("flag", 0);
		}
		TextView tv = (TextView) findViewById(R.id.header_textview_title);
		tv.setText(mode == 0 ? R.string.signin_google : R.string.signout_google);
		signInButton = (SignInButton) findViewById(R.id.sign_in_button);
		signOutButton = (Button) findViewById(R.id.sign_out_button);
		revokeAccessButton = (Button) findViewById(R.id.revoke_access_button);
		statusTextView = (TextView) findViewById(R.id.sign_in_status);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		signInButton.setOnClickListener(this);
		signOutButton.setOnClickListener(this);
		revokeAccessButton.setOnClickListener(this);

		backHomeButton = (ImageView) findViewById(R.id.header_imageview_home);
		backHomeButton.setImageResource(R.drawable.ic_nav_back);
		backHomeButton.setOnClickListener(this);

		// Restores signInProgress after recreation. A saved value of 2 keeps onConnectionFailed from
		// replacing resolutionIntent while that resolution is still out.
		if (savedInstanceState != null) {
			signInProgress = savedInstanceState.getInt("sign_in_progress",
					0);
		}
		googleApiClient = buildApiClient();

		if (mode == 0) {
			signInButton.setVisibility(View.VISIBLE);
			signOutButton.setVisibility(View.GONE);
		} else {
			signInButton.setVisibility(View.GONE);
			signOutButton.setVisibility(View.VISIBLE);
		}
		progressBar.setVisibility(View.INVISIBLE);
		statusTextView.setVisibility(View.INVISIBLE);
	}

	private GoogleApiClient buildApiClient() {
		return new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Plus.API,
						Plus.PlusOptions.builder().build()).addScope(Plus.SCOPE_PLUS_LOGIN)
				.build();
	}

	@Override
	protected void onStart() {
		super.onStart();
		googleApiClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (googleApiClient.isConnected()) {
			googleApiClient.disconnect();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("sign_in_progress", signInProgress);
	}

	@Override
	public void onClick(View view) {
		// Every button, including the header back arrow, is handled only while the client is not connecting.
		if (!googleApiClient.isConnecting()) {
			switch (view.getId()) {
			case R.id.sign_in_button:
				signingIn = true;
				progressBar.setVisibility(View.VISIBLE);
				statusTextView.setVisibility(View.VISIBLE);
				signInButton.setVisibility(View.GONE);
				statusTextView.setText(R.string.status_signing_in);
				startResolution();
				break;
			case R.id.sign_out_button:
				Plus.AccountApi.clearDefaultAccount(googleApiClient);
				googleApiClient.disconnect();
				googleApiClient.connect();
				break;
			case R.id.revoke_access_button:
				Plus.AccountApi.clearDefaultAccount(googleApiClient);
				Plus.AccountApi.revokeAccessAndDisconnect(googleApiClient);
				// Revoke swaps in a new client from buildApiClient, and connect() is called on that new
				// one rather than the old.
				googleApiClient = buildApiClient();
				googleApiClient.connect();
				break;
			case R.id.header_imageview_home:
				finish();
				break;
			default:
				break;
			}
		}
	}

	/* Resolves the last connection failure, or shows an error dialog if there is nothing to resolve. */
	private void startResolution() {
		if (resolutionIntent != null) {
			try {
				// Set before launching, so a failure reported meanwhile skips the signInProgress
				// != 2 branch and keeps the current resolutionIntent and errorCode.
				signInProgress = 2;
				startIntentSenderForResult(resolutionIntent.getIntentSender(),
						0, null, 0, 0, 0);
			} catch (IntentSender.SendIntentException e) {
				// The intent was canceled before it was sent; reconnect to
				// get a fresh result.
				signInProgress = 1;
				googleApiClient.connect();
			}
		} else {
			// Dialog id 0 is built in onCreateDialog from errorCode, which is the last value
			// stored by onConnectionFailed.
			showDialog(0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		switch (requestCode) {
		// Request code 0 is the one passed to startIntentSenderForResult in startResolution.
		case 0:
			if (responseCode == RESULT_OK) {
				// Keep resolving errors only if the resolution succeeded.
				signInProgress = 1;
			} else {
				signInProgress = 0;
			}
			if (!googleApiClient.isConnecting()) {
				googleApiClient.connect();
			}
			break;
		}
	}

	@Override
	public final void onConnected(Bundle connectionHint) {
		statusTextView.setVisibility(View.VISIBLE);
		signInButton.setVisibility(View.GONE);
		Log.i("TAG", "onConnected--");
		signInButton.setEnabled(false);
		signOutButton.setEnabled(true);
		revokeAccessButton.setEnabled(true);
		// Show the signed-in user's name.
		Person currentUser = Plus.PeopleApi.getCurrentPerson(googleApiClient);
		statusTextView.setText(String.format(
				getResources().getString(R.string.signed_in_as),
				currentUser.getDisplayName()));
		if (mode == 0) {
			// The delay is 200 ms after a user-started sign-in and 2000 ms when no sign-in was
			// tapped.
			new Handler().postDelayed(new SignInResultRunnable(this), signingIn ? 200
					: 2000);
		}
		signInProgress = 0;
	}

	@Override
	public final void onConnectionFailed(final ConnectionResult result) {
		Log.i("TAG", "onConnectionFailed: ConnectionResult.getErrorCode() = "
				+ result.getErrorCode());
		// API_UNAVAILABLE, or a resolution still in progress (2), leaves resolutionIntent and
		// errorCode unchanged. The buttons and status below are reset in every case.
		if (result.getErrorCode() != ConnectionResult.API_UNAVAILABLE
				&& signInProgress != 2) {
			// Keep the resolution for when the user taps the sign-in button.
			resolutionIntent = result.getResolution();
			errorCode = result.getErrorCode();
			if (signInProgress == 1) {
				// Already signing in: continue resolving errors.
				startResolution();
			}
		}
		signInButton.setEnabled(true);
		signOutButton.setEnabled(false);
		revokeAccessButton.setEnabled(false);
		statusTextView.setText(R.string.status_signed_out);
		if (signingIn) {
			finish();
		}
	}

	@Override
	public final void onConnectionSuspended(final int cause) {
		googleApiClient.connect();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			// When the error is not one the user can recover from, this falls back to a plain dialog
			// whose only button is close.
			if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
				return GooglePlayServicesUtil.getErrorDialog(errorCode, this,
						new ResolutionCancelListener(this));
			} else {
				return new AlertDialog.Builder(this)
						.setMessage(R.string.play_services_error)
						.setPositiveButton(R.string.close,
								new ResolutionErrorListener(this))
						.create();
			}
		default:
			return super.onCreateDialog(id);
		}
	}

	/* Back to the signed-out state after a resolution dialog is cancelled or closed. */
	final void resetSignIn() {
		signInProgress = 0;
		signingIn = false;
		signInButton.setVisibility(View.VISIBLE);
		signInButton.setEnabled(true);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

}
