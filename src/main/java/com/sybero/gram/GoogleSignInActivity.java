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

import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.g;
import com.google.android.gms.common.api.o;
import com.google.android.gms.common.api.p;
import com.google.android.gms.common.api.q;
import com.google.android.gms.common.api.r;
import com.google.android.gms.plus.d;
import com.google.android.gms.plus.f;

/**
 * Passes itself as both q and r in buildApiClient, so the three a(...) overloads below are its
 * callbacks.
 */
public class GoogleSignInActivity extends BaseActivity implements
		View.OnClickListener, q, r {

	o googleApiClient;

	ProgressBar progressBar = null;

	boolean signingIn = false;

	/**
	 * Set from the "flag" extra. 0 shows the sign-in title and button, and any other value shows
	 * the sign-out ones. Only mode 0 schedules SignInResultRunnable from a(Bundle).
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

		// Restores signInProgress after recreation. A saved value of 2 keeps a(result) from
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

	private o buildApiClient() {
		return new p(this)
				.a((q) this)
				.a((r) this)
				.a(d.c,
						f.a().a()).a(d.d)
				.a();
	}

	@Override
	protected void onStart() {
		super.onStart();
		googleApiClient.b();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (googleApiClient.d()) {
			googleApiClient.c();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("sign_in_progress", signInProgress);
	}

	@Override
	public void onClick(View view) {
		// Every button, including the header back arrow, is handled only while e() returns false.
		if (!googleApiClient.e()) {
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
				d.h.b(googleApiClient);
				googleApiClient.c();
				googleApiClient.b();
				break;
			case R.id.revoke_access_button:
				d.h.b(googleApiClient);
				d.h.a(googleApiClient);
				// Revoke swaps in a new client from buildApiClient, and b() is called on that new
				// one rather than the old.
				googleApiClient = buildApiClient();
				googleApiClient.b();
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
				googleApiClient.b();
			}
		} else {
			// Dialog id 0 is built in onCreateDialog from errorCode, which is the last value
			// stored by a(result).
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
			if (!googleApiClient.e()) {
				googleApiClient.b();
			}
			break;
		}
	}

	@Override
	public final void a(Bundle connectionHint) {
		statusTextView.setVisibility(View.VISIBLE);
		signInButton.setVisibility(View.GONE);
		Log.i("TAG", "onConnected--");
		signInButton.setEnabled(false);
		signOutButton.setEnabled(true);
		revokeAccessButton.setEnabled(true);
		// Show the signed-in user's name.
		com.google.android.gms.plus.a.b.a_2 currentUser = d.g.a(googleApiClient);
		statusTextView.setText(String.format(
				getResources().getString(R.string.signed_in_as),
				currentUser.e()));
		if (mode == 0) {
			// The delay is 200 ms after a user-started sign-in and 2000 ms when no sign-in was
			// tapped.
			new Handler().postDelayed(new SignInResultRunnable(this), signingIn ? 200
					: 2000);
		}
		signInProgress = 0;
	}

	@Override
	public final void a(final com.google.android.gms.common.a_2 result) {
		Log.i("TAG", "onConnectionFailed: ConnectionResult.getErrorCode() = "
				+ result.c());
		// Error code 16, or a resolution still in progress (2), leaves resolutionIntent and
		// errorCode unchanged. The buttons and status below are reset in every case.
		if (result.c() != 16
				&& signInProgress != 2) {
			// Keep the resolution for when the user taps the sign-in button.
			resolutionIntent = result.d();
			errorCode = result.c();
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
	public final void a(final int cause) {
		googleApiClient.b();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			// When g.b(errorCode) is false, this falls back to a plain dialog whose only button is
			// close.
			if (g.b(errorCode)) {
				return g.a(errorCode, this,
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
