/*
 * Screen for changing the signed-in user's password. The save button checks three fields in order
 * and posts them, with the stored access token and email, to the changePassword endpoint under
 * request code 111. A response that parses shows a toast and closes the screen. A parse failure or
 * a transport error shows its message and leaves the screen open.
 */
package com.sybero.gram;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybero.gram.util.AppUtils;
import com.sybero.gram.util.HttpMethod;

public class ChangePasswordActivity extends BaseActivity implements
		View.OnClickListener {
	EditText currentPasswordField;
	EditText newPasswordField;
	EditText confirmPasswordField;
	ImageView homeButton;
	TextView saveButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);

		((TextView) findViewById(R.id.header_textview_title))
				.setText(R.string.changePassword);

		currentPasswordField = ((EditText) findViewById(R.id.editTextCurrentPassword));
		newPasswordField = ((EditText) findViewById(R.id.editTextNewPassword));
		confirmPasswordField = ((EditText) findViewById(R.id.editTextConfirmePassword));

		saveButton = ((TextView) findViewById(R.id.textViewSave));

		this.saveButton.setOnClickListener(this);
		this.homeButton = ((ImageView) findViewById(R.id.header_imageview_home));
		this.homeButton.setImageResource(R.drawable.ic_nav_back);
		this.homeButton.setOnClickListener(this);
	}

	public void onClick(View v) {
		// The keyboard is hidden before either button's action runs.
		AppUtils.hideKeyboard(this);
		int id = v.getId();

		if (id == this.homeButton.getId()) {
			finish();
		} else if (id == this.saveButton.getId()) {
			String strCurrentPass = this.currentPasswordField.getText()
					.toString().trim();

			// Fields are trimmed before checking, so whitespace-only input counts as empty. The
			// first empty field, in the order current, new, confirm, gets its own toast and stops
			// the save.
			if (TextUtils.isEmpty(strCurrentPass)) {
				AppUtils.showToast(this, R.string.enterCurrentPass);
				return;
			}

			String strNewPass = this.newPasswordField.getText().toString()
					.trim();

			if (TextUtils.isEmpty(strNewPass)) {
				AppUtils.showToast(this, R.string.enterNewPass);
				return;
			}

			String strConfirmPass = this.confirmPasswordField.getText()
					.toString().trim();

			if (TextUtils.isEmpty(strConfirmPass)) {
				AppUtils.showToast(this, R.string.enterConfirmePass);
				return;
			}

			// Compared exactly and case-sensitively after trimming, so "abc" and "abc " match but
			// "abc" and "ABC" do not.
			if (!strNewPass.equals(strConfirmPass)) {
				AppUtils.showToast(this, R.string.passMismatch);
				return;
			}

			Bundle params = new Bundle();
			params.putString("accessToken",
					ExpressGram.getInstance().getAccessToken());
			params.putString("currentPassword", strCurrentPass);
			params.putString("newPassword", strNewPass);
			// Needs a signed-in user, because getUserInfo returns null when no profile is stored.
			params.putString("email",
					ExpressGram.getInstance().getUserInfo()
							.getEmail());

			startRequest(ExpressGram.apiBaseUrl + "changePassword",
					params, HttpMethod.POST, 111);
		}
	}

	@Override
	public final void onError(Exception ex, int requestCode) {
		super.onError(ex, requestCode);
		AppUtils.showToast(this, ex.getLocalizedMessage());
	}

	@Override
	public final void onResult(String response, int requestCode) {
		super.onResult(response, requestCode);
		// parseResponse throws for a response it rejects. Its message is shown and the screen
		// stays open so the user can try again.
		try {
			AppUtils.parseResponse(response);
		} catch (Exception e) {
			AppUtils.showToast(this, e.getMessage());
			e.printStackTrace();
			return;
		}
		AppUtils.showToast(this, R.string.passwordChanged);
		finish();
	}
}
