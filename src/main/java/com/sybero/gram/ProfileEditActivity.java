package com.sybero.gram;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sybero.gram.util.AppUtils;
import com.sybero.gram.util.HttpMethod;
import com.sybero.gram.util.UserInfo;

import java.util.Calendar;

/**
 * Opened after sign-in: the new user completes the profile, saves it, and goes on to the editor.
 */
public class ProfileEditActivity extends BaseActivity implements View.OnClickListener {
	EditText nameField, countryField;
	TextView emailView, dobField, saveButton;
	RadioButton maleButton, femaleButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		setTitle(getString(R.string.profile));
		nameField = (EditText) findViewById(R.id.profileEditTextName);
		emailView = (TextView) findViewById(R.id.profileTextViewEmail);
		maleButton = (RadioButton) findViewById(R.id.profileRadioMale);
		femaleButton = (RadioButton) findViewById(R.id.profileRadioFemale);
		dobField = (TextView) findViewById(R.id.profileTextViewDob);
		dobField.setOnClickListener(this);
		countryField = (EditText) findViewById(R.id.profileEditTextCountry);
		saveButton = (TextView) findViewById(R.id.profileTextViewSave);
		saveButton.setOnClickListener(this);

		UserInfo user = ExpressGram.getInstance().getUserInfo();
		nameField.setText(user.getName());
		emailView.setText(user.getEmail());
		maleButton.setChecked(user.getGender().equals("M"));
		femaleButton.setChecked(user.getGender().equals("F"));
		dobField.setText(user.getDob());
		countryField.setText(user.getCountry());
	}

	@Override
	public void onClick(View v) {
		if (v == dobField) {
			Calendar today = Calendar.getInstance();
			new DatePickerDialog(this, new ProfileEditDateListener(this),
					today.get(Calendar.YEAR), today.get(Calendar.MONTH),
					today.get(Calendar.DAY_OF_MONTH)).show();
		} else if (v == saveButton) {
			AppUtils.hideKeyboard(this);
			Bundle bundle = new Bundle();
			bundle.putString("accessToken", ExpressGram.getInstance().getAccessToken());
			bundle.putString("email", emailView.getText().toString());
			bundle.putString("name", nameField.getText().toString().trim());
			bundle.putString("gender", maleButton.isChecked() ? "M"
					: femaleButton.isChecked() ? "F" : "");
			bundle.putString("dob", dobField.getText().toString());
			bundle.putString("country", countryField.getText().toString().trim());
			startRequest(ExpressGram.apiBaseUrl + "updateProfile", bundle,
					HttpMethod.POST, 111);
		}
	}

	@Override
	public final void onError(Exception exception, int flag) {
		super.onError(exception, flag);
		AppUtils.showToast(this, exception.getLocalizedMessage());
	}

	@Override
	public final void onResult(String result, int flag) {
		super.onResult(result, flag);
		try {
			ExpressGram.getInstance().saveUserInfo(
					AppUtils.parseResponse(result).toString());
		} catch (Exception e) {
			AppUtils.showToast(this, e.getMessage());
			return;
		}
		startActivity(new Intent(this, GramActivity.class));
		finish();
	}
}
