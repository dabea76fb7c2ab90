package com.sybero.gram;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sybero.gram.dialogs.AccountMenuDialog;
import com.sybero.gram.util.AppUtils;
import com.sybero.gram.util.HttpMethod;
import com.sybero.gram.util.UserInfo;

import java.util.Calendar;

/**
 * The signed-in user's profile, opened from the main menu (request 888): shows and saves it. The
 * header menu offers change password (email accounts) and sign out.
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener {
	EditText nameField, countryField;
	TextView emailView, dobView, saveButton;
	RadioButton maleButton, femaleButton;
	ImageView homeButton, menuButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		setTitle(getString(R.string.profile));
		homeButton = (ImageView) findViewById(R.id.header_imageview_home);
		homeButton.setImageResource(R.drawable.ic_nav_back);
		homeButton.setOnClickListener(this);
		menuButton = (ImageView) findViewById(R.id.header_imageview_right);
		menuButton.setVisibility(View.VISIBLE);
		menuButton.setOnClickListener(this);
		nameField = (EditText) findViewById(R.id.profileEditTextName);
		emailView = (TextView) findViewById(R.id.profileTextViewEmail);
		maleButton = (RadioButton) findViewById(R.id.profileRadioMale);
		femaleButton = (RadioButton) findViewById(R.id.profileRadioFemale);
		dobView = (TextView) findViewById(R.id.profileTextViewDob);
		dobView.setOnClickListener(this);
		countryField = (EditText) findViewById(R.id.profileEditTextCountry);
		saveButton = (TextView) findViewById(R.id.profileTextViewSave);
		saveButton.setOnClickListener(this);

		UserInfo user = ExpressGram.getInstance().getUserInfo();
		nameField.setText(user.getName());
		emailView.setText(user.getEmail());
		maleButton.setChecked(user.getGender().equals("M"));
		femaleButton.setChecked(user.getGender().equals("F"));
		dobView.setText(user.getDob());
		countryField.setText(user.getCountry());
	}

	@Override
	public void onClick(View v) {
		if (v == homeButton) {
			finish();
		} else if (v == menuButton) {
			new AccountMenuDialog(this).show();
		} else if (v == dobView) {
			Calendar today = Calendar.getInstance();
			new DatePickerDialog(this, new ProfileDateListener(this),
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
			bundle.putString("dob", dobView.getText().toString());
			bundle.putString("country", countryField.getText().toString().trim());
			startRequest(ExpressGram.apiBaseUrl + "updateProfile", bundle,
					HttpMethod.POST, 111);
		}
	}

	/** Signs out (both sign-out items of AccountMenuDialog call this). */
	public final void fetchProfile() {
		new LogoutTask(this).execute();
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
		AppUtils.showToast(this, R.string.profileSaved);
	}
}
