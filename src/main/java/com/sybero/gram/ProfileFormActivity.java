/*
 * Base class for the two profile screens. showProfile lays out and fills the form, saveProfile
 * posts its fields, and saveAnswer stores the server's answer. A subclass must call showProfile
 * before saveProfile, because the fields read there are set in showProfile, and must keep the
 * returned date view to pass back. Results arrive in each subclass's onResult, while request
 * failures are shown here as a toast.
 */
package com.sybero.gram;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sybero.gram.util.AppUtils;
import com.sybero.gram.util.HttpMethod;
import com.sybero.gram.util.UserInfo;

/**
 * The profile form that ProfileActivity and ProfileEditActivity share: it shows the signed-in
 * user's values and sends them to updateProfile.
 */
abstract class ProfileFormActivity extends BaseActivity implements View.OnClickListener {
	EditText nameField, countryField;
	TextView emailView, saveButton;
	RadioButton maleButton, femaleButton;

	/**
	 * Shows the form filled from the saved user info and returns its date of birth view.
	 */
	final TextView showProfile() {
		setContentView(R.layout.activity_profile);
		setTitle(getString(R.string.profile));
		nameField = (EditText) findViewById(R.id.profileEditTextName);
		emailView = (TextView) findViewById(R.id.profileTextViewEmail);
		maleButton = (RadioButton) findViewById(R.id.profileRadioMale);
		femaleButton = (RadioButton) findViewById(R.id.profileRadioFemale);
		TextView dob = (TextView) findViewById(R.id.profileTextViewDob);
		dob.setOnClickListener(this);
		countryField = (EditText) findViewById(R.id.profileEditTextCountry);
		saveButton = (TextView) findViewById(R.id.profileTextViewSave);
		saveButton.setOnClickListener(this);

		UserInfo user = ExpressGram.getInstance().getUserInfo();
		nameField.setText(user.getName());
		emailView.setText(user.getEmail());
		// getGender must not be null here. Any value other than "M" or "F" leaves both buttons
		// unchecked.
		maleButton.setChecked(user.getGender().equals("M"));
		femaleButton.setChecked(user.getGender().equals("F"));
		dob.setText(user.getDob());
		countryField.setText(user.getCountry());
		return dob;
	}

	final void saveProfile(TextView dob) {
		AppUtils.hideKeyboard(this);
		Bundle bundle = new Bundle();
		bundle.putString("accessToken", ExpressGram.getInstance().getAccessToken());
		bundle.putString("email", emailView.getText().toString());
		// The name and country are trimmed. The email is sent exactly as shown, because the form
		// only displays it.
		bundle.putString("name", nameField.getText().toString().trim());
		// With neither button checked the gender is sent empty, which matches how showProfile
		// displays an unknown gender.
		bundle.putString("gender", maleButton.isChecked() ? "M"
				: femaleButton.isChecked() ? "F" : "");
		bundle.putString("dob", dob.getText().toString());
		bundle.putString("country", countryField.getText().toString().trim());
		// Request code 111 is never checked by either subclass's onResult.
		startRequest(ExpressGram.apiBaseUrl + "updateProfile", bundle,
				HttpMethod.POST, 111);
	}

	/**
	 * Saves the user info the server answered; false, after showing why, when it refused.
	 */
	final boolean saveAnswer(String result) {
		try {
			// The parsed answer is stored as its toString text and replaces the saved user info.
			// If parseResponse throws, nothing is saved.
			ExpressGram.getInstance().saveUserInfo(
					AppUtils.parseResponse(result).toString());
			return true;
		} catch (Exception e) {
			AppUtils.showToast(this, e.getMessage());
			return false;
		}
	}

	@Override
	public final void onError(Exception exception, int requestCode) {
		super.onError(exception, requestCode);
		AppUtils.showToast(this, exception.getLocalizedMessage());
	}
}
