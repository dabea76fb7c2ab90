/*
 * Writes the picked date into the profile-edit screen's date-of-birth field as day/month/year.
 */
package com.sybero.gram;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class ProfileEditDateListener implements DatePickerDialog.OnDateSetListener {
	final ProfileEditActivity activity;
	
	ProfileEditDateListener(ProfileEditActivity profileEditActivity)
	{
		super();
		activity = profileEditActivity;
	}
	
	@Override
	public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// monthOfYear is zero-based
		String date = String.format("%02d/%02d/%d", dayOfMonth, monthOfYear + 1, year);
		// For example, 5 March 1990 arrives as (1990, 2, 5) and is shown as "05/03/1990".
		activity.dobField.setText(date);
	}
}
