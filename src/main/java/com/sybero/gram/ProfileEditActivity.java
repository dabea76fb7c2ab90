/*
 * Reuses the profile form without header buttons, so only the date of birth and save views
 * respond. After saveAnswer succeeds it starts GramActivity and finishes, so a refused save leaves
 * the user on the form.
 */
package com.sybero.gram;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Opened after sign-in: the new user completes the profile, saves it, and goes on to the editor.
 */
public class ProfileEditActivity extends ProfileFormActivity {
	TextView dobField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dobField = showProfile();
	}

	@Override
	public void onClick(View v) {
		if (v == dobField) {
			Calendar today = Calendar.getInstance();
			// Opens on today's date; the chosen date goes to ProfileEditDateListener.
			new DatePickerDialog(this, new ProfileEditDateListener(this),
					today.get(Calendar.YEAR), today.get(Calendar.MONTH),
					today.get(Calendar.DAY_OF_MONTH)).show();
		} else if (v == saveButton) {
			saveProfile(dobField);
		}
	}

	@Override
	public final void onResult(String result, int requestCode) {
		super.onResult(result, requestCode);
		if (saveAnswer(result)) {
			startActivity(new Intent(this, GramActivity.class));
			finish();
		}
	}
}
