/*
 * Writes the picked date into the profile screen's date-of-birth view as month/day/year.
 */
package com.sybero.gram;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class ProfileDateListener implements DatePickerDialog.OnDateSetListener {
	final ProfileActivity activity;
	
	ProfileDateListener(ProfileActivity profileActivity)
	{
		super();
		activity = profileActivity;
	}
	
	@Override
	public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// DatePicker months are zero-based, so 5 March 1990 arrives as (1990, 2, 5) and is shown
		// as "03/05/1990".
		String date = String.format("%02d/%02d/%d", monthOfYear+1, dayOfMonth, year);
		activity.dobView.setText(date);
	}
}
