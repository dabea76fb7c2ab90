/*
 * Runs the login screen: email/password sign-in, account creation through a checkbox,
 * Google/Facebook/Twitter sign-in, password reset, and skipping. Button taps in onClick either
 * send a POST through startRequest, whose response comes back in onResult under a request code, or
 * start a provider activity whose result comes back in onActivityResult. A provider result is
 * turned into another POST through loginViaProvider. A successful login saves the user info and
 * moves on according to the flag this screen was started with. In default mode, a saved session or
 * an earlier skip bypasses the screen entirely.
 */
package com.sybero.gram;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.sybero.gram.artwork.ExpressGramService;
import com.sybero.gram.artwork.ArtworkDatabase;
import com.sybero.gram.util.AppUtils;
import com.sybero.gram.util.HttpMethod;
import com.sybero.gram.util.PrefsStore;
import com.ppierson.t4jtwitterlogin.T4JTwitterLoginActivity;

import org.json.JSONObject;

public class SignInActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Values for the "flag" extra. In artwork mode the form always shows, skip is hidden, and a
	 * successful login starts the artwork download service instead of opening profile editing.
	 */
	public static int FLAG_ARTWORK = 1;
	public static int FLAG_DEFAULT = 2;
	/**
	 * Request codes are shared by startRequest and startActivityForResult; onResult and
	 * onActivityResult branch on them.
	 */
	static int REQUEST_GOOGLE = 111, REQUEST_FACEBOOK = 222, REQUEST_TWITTER = 333,
			REQUEST_LOGIN = 111, REQUEST_PASSWORD_SENT = 222,
			REQUEST_FORGOT_PASSWORD = 444, REQUEST_SIGN_UP = 555;
	TextView facebookButton, twitterButton, signInButton, skipButton;
	EditText emailField, passwordField, confirmPasswordField;
	CheckBox accountCheckBox;
	/**
	 * An empty string means no saved session. The token is read in onCreate and re-read after a
	 * successful login.
	 */
	String sessionToken = "";
	int loginFlag=FLAG_DEFAULT;
	TextView googleButton = null;
	/**
	 * Holds the Google sign-in result so that its "email" extra can be added to the server's login
	 * response before it is saved.
	 */
	Intent providerIntent=null;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin);
		sessionToken = ExpressGram.getInstance().getAccessToken();
		loginFlag = getIntent().getIntExtra("flag", FLAG_DEFAULT);
		// Only default mode checks for a saved token or an earlier skip and jumps straight to
		// GramActivity. Any other flag value always shows the form.
		if (loginFlag == FLAG_DEFAULT) {
			if (!sessionToken.equals("")) {
				startActivity(new Intent(this, GramActivity.class));
				finish();
				return;
			}
			if (PrefsStore.getBoolean("key_skip", false)) {
				startActivity(new Intent(this, GramActivity.class));
				finish();
				return;
			}
		}

		emailField = (EditText) findViewById(R.id.signinEditTextUserName);
		passwordField = (EditText) findViewById(R.id.signinEditTextPassword);
		confirmPasswordField = (EditText) findViewById(R.id.signinEditTextConfirmePassword);
		googleButton = (TextView) findViewById(R.id.textViewGoogle);
		accountCheckBox = (CheckBox) findViewById(R.id.checkBoxAccount);
		accountCheckBox.setOnClickListener(this);
		googleButton.setOnClickListener(this);
		facebookButton = (TextView) findViewById(R.id.textViewFacebook);
		facebookButton.setOnClickListener(this);
		twitterButton = (TextView) findViewById(R.id.textViewTwitter);
		twitterButton.setOnClickListener(this);
		signInButton = (TextView) findViewById(R.id.signinButtonSignin);
		signInButton.setOnClickListener(this);
		skipButton = (TextView) findViewById(R.id.signinTextViewSkip);
		skipButton.setOnClickListener(this);
		// Skipping makes no sense when the login is needed for artwork, so the link is hidden in
		// that mode.
		skipButton.setVisibility(loginFlag==FLAG_ARTWORK?View.GONE:View.VISIBLE);
		findViewById(R.id.signinTextViewForgot).setOnClickListener(
				new ForgotPasswordClickListener(this));
		findViewById(R.id.signinTextViewSignUp).setOnClickListener(this);

		// The Google option is hidden on devices older than Gingerbread.
		googleButton.setVisibility(
				(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) ? View.GONE
						: View.VISIBLE);
		new ArtworkDatabase(this);
	}
	/**
	 * Builds a dialog with one email box. Ok checks the box and calls requestPasswordReset, and
	 * Cancel does nothing.
	 */
	final void showForgotPasswordDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.forgotPassword);
		EditText emailBox = new EditText(this);
		emailBox.setHint(R.string.hintEmail);
		alert.setView(emailBox);
		alert.setPositiveButton("Ok", new ForgotPasswordConfirmListener(this, emailBox));
		alert.setNegativeButton("Cancel", new ForgotPasswordCancelListener(this));
		alert.show();
	}
	@Override
	public final void onSuccess(String result, int requestCode) {
		super.onSuccess(result, requestCode);
	}

	@Override
	public final void onError(Exception exception, int requestCode) {
		super.onError(exception, requestCode);
		// Any request failure is shown to the user as a toast with the exception's message.
		AppUtils.showToast(this, exception.getLocalizedMessage());
	}

	@Override
	public final void onResult(String result, int requestCode) {
		super.onResult(result, requestCode);
		JSONObject json;
		try {
			// If the response cannot be parsed, a toast shows the message and nothing is saved or
			// navigated.
			json = AppUtils.parseResponse(result);
		} catch (Exception e) {
			AppUtils.showToast(this, e.getMessage());
			e.printStackTrace();
			return;
		}

		if (requestCode == REQUEST_LOGIN || requestCode == REQUEST_SIGN_UP) {
			try {
				// providerIntent is set only by the Google path, so only Google logins add an
				// email to the saved user info.
				if(providerIntent!=null){
					if(providerIntent.hasExtra("email")){
						json.put("email", providerIntent.getStringExtra("email"));
					}
				}
				ExpressGram.getInstance().saveUserInfo(json.toString());
				sessionToken = ExpressGram.getInstance().getAccessToken();
				// Sets the flag so that device info is sent again for the newly signed-in user.
				PrefsStore.putBoolean("key_update_device_info", true);
				// In artwork mode, the screen just closes after starting the download, returning
				// to whoever opened it. Otherwise it opens profile editing with the same flag.
				if (loginFlag == FLAG_ARTWORK) {
				    Intent artService = new Intent(this, ExpressGramService.class);
				    artService.setAction("action_dwonload_artwork");
				    startService(artService);
				    finish();
				} else {
				    finish();
				    Intent intent = new Intent(this, ProfileEditActivity.class);
				    intent.putExtra("flag", loginFlag);
				    startActivity(intent);
				}
			} catch (Exception e) {
				Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT)
						.show();
			    e.printStackTrace();
			}
		} else if (requestCode == REQUEST_FORGOT_PASSWORD) {
		    // The reset response is parsed above, and its content is not used beyond showing the
		    // confirmation.
		    AppUtils.showToast(this, R.string.passwordSent);
		}
	}
	/**
	 * Posts the email to the forgotPassword endpoint; onResult then shows the sent confirmation.
	 */
	final void requestPasswordReset(String email){
		Bundle bundle = new Bundle();
		bundle.putString("email", email);
		startRequest(ExpressGram.apiBaseUrl + "forgotPassword", bundle,
				HttpMethod.POST, REQUEST_FORGOT_PASSWORD);
	}
	/**
	 * Posts a provider identity to doLoginVia under REQUEST_LOGIN, so onResult saves it exactly
	 * like a password login. loginType is "1" for Facebook, "2" for Twitter and "3" for Google.
	 */
	private void loginViaProvider(String providerId, String userName,
			String gender, String type) {
		Bundle bundle = new Bundle();
		bundle.putString("providerId", providerId);
		bundle.putString("name", userName);
		bundle.putString("gender", gender);
		bundle.putString("loginType", type);
		startRequest(ExpressGram.apiBaseUrl + "doLoginVia", bundle,
				HttpMethod.POST, REQUEST_LOGIN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Google and Facebook results are used only on RESULT_OK; a cancelled provider screen does
		// nothing.
		if (requestCode == REQUEST_GOOGLE && resultCode == RESULT_OK) {
			providerIntent = data;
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
			// The Twitter screen reports 1 for success and 2 for failure. Any other code is
			// ignored, but the transition animation still runs.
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

	@Override
	public void onClick(View v) {
		// With the checkbox cleared, the button logs in: a valid email and a non-empty password
		// are required before posting to login.
		if (v.getId() == signInButton.getId() && !accountCheckBox.isChecked()) {
		    AppUtils.hideKeyboard(this);
			String emailText = emailField.getText().toString();
			if (!AppUtils.isValidEmail(emailText)) {
				AppUtils.showToast(this, "Please enter valid email");
				return;
			}
			String passwordText = passwordField.getText().toString();
			if (TextUtils.isEmpty(passwordText)) {
				AppUtils.showToast(this, "Please enter password");
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putString("email", emailText);
			bundle.putString("password", passwordText);
			startRequest(ExpressGram.apiBaseUrl + "login", bundle,
					HttpMethod.POST, REQUEST_LOGIN);
		} else if (v.getId() == signInButton.getId()
				&& accountCheckBox.isChecked()) {
			AppUtils.hideKeyboard(this);
			String emailText = emailField.getText().toString();
			if (!AppUtils.isValidEmail(emailText)) {
				AppUtils.showToast(this, "Please enter valid email");
				return;
			}
			String passwordText = passwordField.getText().toString();
			if (TextUtils.isEmpty(passwordText)) {
				AppUtils.showToast(this, "Please enter password");
				return;
			}
			// Only the confirmation is trimmed, so "abc " typed as the password and "abc " as the
			// confirmation compare as "abc " against "abc" and are rejected as a conflict.
			String cPassword = confirmPasswordField.getText().toString().trim();
			
			if (!passwordText.equals(cPassword)) {
				AppUtils.showToast(this, R.string.promtPasswordConflict);
				return;
			}
		    Bundle bundle = new Bundle();
		    // This form has no name field, so the account is created with a fixed name.
		    bundle.putString("name", "Unknown");
		    bundle.putString("email", emailText);
		    bundle.putString("password", passwordText);
		    startRequest(ExpressGram.apiBaseUrl + "doSignUp", bundle, HttpMethod.POST, REQUEST_SIGN_UP);
		} else if (v.getId() == googleButton.getId()) {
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
		} else if (v.getId() == accountCheckBox.getId()) {
			// The confirmation field stays in the layout and is shown or hidden by switching its
			// height between WRAP_CONTENT and 0. The button label changes to match the mode.
			if (accountCheckBox.isChecked()) {
				RelativeLayout.LayoutParams params = (LayoutParams) confirmPasswordField
						.getLayoutParams();
				params.height = LayoutParams.WRAP_CONTENT;
				confirmPasswordField.setLayoutParams(params);
				signInButton.setText(R.string.creatAccount);
			} else {
				RelativeLayout.LayoutParams params = (LayoutParams) confirmPasswordField
						.getLayoutParams();
				params.height = 0;
				confirmPasswordField.setLayoutParams(params);
				signInButton.setText(R.string.signIn);
			}
		}else if(v.getId()==skipButton.getId()){
			// Storing key_skip makes later default-mode launches of this screen go straight to
			// GramActivity.
			finish();
			startActivity(new Intent(this, GramActivity.class));
			PrefsStore.putBoolean("key_skip", true);
		}else if(v.getId()==R.id.signinTextViewSignUp){
			Intent intent = new Intent(this, SignUpActivity.class);
			// The flag is passed as a string because SignUpActivity reads it with getStringExtra,
			// and SignInLinkListener parses it back to an int.
			intent.putExtra("flag", String.valueOf(loginFlag));
			startActivity(intent);
			finish();
		}
	}
	
}
