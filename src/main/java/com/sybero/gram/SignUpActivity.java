/*
 * Runs the account-creation screen: a name/email/password form plus Google, Facebook and Twitter
 * sign-in. The form is checked in submitSignUp and posted to doSignUp. A provider result from
 * onActivityResult is posted to doLoginVia through loginViaProvider. Both responses come back
 * through onResult, which saves the user info, marks device info for update, and calls
 * finishAndNavigate. That method uses the string loginFlag received from the sign-in screen to
 * decide where to go next.
 */
package com.sybero.gram;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sybero.gram.artwork.ExpressGramService;
import com.sybero.gram.util.AppUtils;
import com.sybero.gram.util.HttpMethod;
import com.sybero.gram.util.PrefsStore;
import com.ppierson.t4jtwitterlogin.T4JTwitterLoginActivity;

import org.json.JSONObject;

public class SignUpActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These request codes are local to this screen and are compared in onResult and
	 * onActivityResult.
	 */
	static int REQUEST_GOOGLE = 111, REQUEST_FACEBOOK = 222,
			REQUEST_TWITTER = 333, REQUEST_SIGN_UP = 444,
			REQUEST_LOGIN_VIA = 555;
	TextView facebookButton, twitterButton;
	/**
	 * Holds the sign-in screen's flag as text. It stays "0" when no "flag" extra was given, and
	 * "1" matches SignInActivity.FLAG_ARTWORK.
	 */
	String loginFlag="0";
	TextView googleButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
		if(getIntent().hasExtra("flag"))
			loginFlag = getIntent().getStringExtra("flag");
		findViewById(R.id.signUpButtonSignUp).setOnClickListener(
				new SignUpClickListener(this));
		findViewById(R.id.signUpTextViewSignIn).setOnClickListener(
				new SignInLinkListener(this));
		googleButton = (TextView) findViewById(R.id.textViewGoogle);
		googleButton.setOnClickListener(this);
		facebookButton = (TextView) findViewById(R.id.textViewFacebook);
		facebookButton.setOnClickListener(this);
		twitterButton = (TextView) findViewById(R.id.textViewTwitter);
		twitterButton.setOnClickListener(this);
	}

	/**
	 * Fields are read and trimmed in order, and the first failed check shows its prompt and stops.
	 * Checks are for emptiness only, so the email format is not validated here.
	 */
	final void submitSignUp() {
		String name = ((EditText) findViewById(R.id.signupEditTextName))
				.getText().toString().trim();
		if (name.equals("")) {
			AppUtils.showToast(this, R.string.promtName);
			return;
		}
		String email = ((EditText) findViewById(R.id.signupEditTextEmail))
				.getText().toString().trim();
		if (email.equals("")) {
			AppUtils.showToast(this, R.string.promtEmail);
			return;
		}
		String password = ((EditText) findViewById(R.id.signupEditTextPassword))
				.getText().toString().trim();
		if (password.equals("")) {
			AppUtils.showToast(this, R.string.promtPassword);
			return;
		}
		String cPassword = ((EditText) findViewById(R.id.signupEditTextConfirmPassword))
				.getText().toString().trim();
		// Both values are trimmed, so "abc " and "abc" count as a match.
		if (!password.equals(cPassword)) {
			AppUtils.showToast(this, R.string.promtPasswordConflict);
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		bundle.putString("email", email);
		bundle.putString("password", password);
		startRequest(ExpressGram.apiBaseUrl + "doSignUp", bundle,
				HttpMethod.POST, REQUEST_SIGN_UP);
	}

	@Override
	public final void onSuccess(String result, int requestCode) {
		super.onSuccess(result, requestCode);
	}

	@Override
	public final void onError(Exception exception, int requestCode) {
		super.onError(exception, requestCode);
		AppUtils.showToast(this, exception.getLocalizedMessage());
	}

	@Override
	public final void onResult(String result, int requestCode) {
		super.onResult(result, requestCode);
		JSONObject json;
		try {
			json = AppUtils.parseResponse(result);
		} catch (Exception e) {
			AppUtils.showToast(this, e.getMessage());
			e.printStackTrace();
			return;
		}
		// Sign-up and provider login are handled identically: save the response as user info, flag
		// device info for update, then navigate. A failure while saving shows a toast and keeps
		// the screen open.
		if (requestCode == REQUEST_SIGN_UP) {
			try {
				ExpressGram.getInstance().saveUserInfo(json.toString());
				PrefsStore.putBoolean("key_update_device_info", true);
				finishAndNavigate();
			} catch (Exception e) {
				Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			
		} else if (requestCode == REQUEST_LOGIN_VIA) {

			try {
				ExpressGram.getInstance().saveUserInfo(json.toString());
				PrefsStore.putBoolean("key_update_device_info", true);
				finishAndNavigate();
			} catch (Exception e) {
				Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == googleButton.getId()) {
			Intent intent = new Intent(this, GoogleSignInActivity.class);
			intent.putExtra("flag", 0);
			startActivityForResult(intent, REQUEST_GOOGLE);
		} else if (v.getId() == facebookButton.getId()) {
			Intent intent = new Intent(this, FacebookSignInActivity.class);
			intent.putExtra("flag", 0);
			startActivityForResult(intent, REQUEST_FACEBOOK);
		} else if (v.getId() == twitterButton.getId()) {
			Intent intent = new Intent(this, T4JTwitterLoginActivity.class);
			intent.putExtra("twitter_consumer_key", "YOUR_TWITTER_CONSUMER_KEY");
			intent.putExtra("twitter_consumer_secret", "YOUR_TWITTER_CONSUMER_SECRET");
			startActivityForResult(intent, REQUEST_TWITTER);
		}
	}
	private void loginViaProvider(String providerId, String userName,
			String gender, String type) {
		Bundle bundle = new Bundle();
		bundle.putString("providerId", providerId);
		bundle.putString("name", userName);
		bundle.putString("gender", gender);
		bundle.putString("loginType", type);
		startRequest(ExpressGram.apiBaseUrl + "doLoginVia", bundle,
				HttpMethod.POST, REQUEST_LOGIN_VIA);
	}
	/**
	 * With flag "1", it starts the artwork download service and simply closes, returning to the
	 * caller. For any other flag, including the default "0", it opens GramActivity first.
	 */
	private void finishAndNavigate(){
		if(loginFlag.equals("1")){
			Intent artService = new Intent(this, ExpressGramService.class);
			artService.setAction("action_dwonload_artwork");
			startService(artService);
		}else{
			startActivity(new Intent(this, GramActivity.class));
		}
		finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Unlike the sign-in screen, no provider email is kept here, so only the server's response
		// is saved.
		if (requestCode == REQUEST_GOOGLE && resultCode == RESULT_OK) {
			loginViaProvider(data.getStringExtra("providerId"),
					data.getStringExtra("name"), data.getStringExtra("gender"),
					"3");
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		} else if (requestCode == REQUEST_FACEBOOK && resultCode == RESULT_OK) {
			loginViaProvider(data.getStringExtra("providerId"),
					data.getStringExtra("name"), data.getStringExtra("gender"),
					"1");
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		} else if (requestCode == REQUEST_TWITTER) {
			// The Twitter screen reports 1 for success and 2 for failure. Other codes are ignored,
			// but the transition animation still runs.
			if (resultCode == 1) {
				loginViaProvider(data.getStringExtra("providerId"),
						data.getStringExtra("name"),
						data.getStringExtra("gender"), "2");
			} else if (resultCode == 2) {
				AppUtils.showToast(this, "Sign in failed");
			}
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
