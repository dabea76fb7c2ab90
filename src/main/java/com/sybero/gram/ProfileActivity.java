/*
 * Shows the profile form built by ProfileFormActivity and adds a back button and an account menu
 * to the header. onClick routes the back, menu, date of birth and save views. A picked date goes
 * to ProfileDateListener. A save posts through saveProfile, and onResult shows a confirmation when
 * saveAnswer stores the answer; the screen stays open after that.
 */
package com.sybero.gram;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybero.gram.dialogs.AccountMenuDialog;
import com.sybero.gram.util.AppUtils;

import java.util.Calendar;

/**
 * The signed-in user's profile, opened from the main menu (request 888): shows and saves it. The
 * header menu offers change password (email accounts) and sign out.
 */
public class ProfileActivity extends ProfileFormActivity {
	TextView dobView;
	ImageView homeButton, menuButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// showProfile sets the layout, so the header views looked up below exist only after this
		// call.
		dobView = showProfile();
		homeButton = (ImageView) findViewById(R.id.header_imageview_home);
		homeButton.setImageResource(R.drawable.ic_nav_back);
		homeButton.setOnClickListener(this);
		menuButton = (ImageView) findViewById(R.id.header_imageview_right);
		menuButton.setVisibility(View.VISIBLE);
		menuButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == homeButton) {
			finish();
		} else if (v == menuButton) {
			new AccountMenuDialog(this).show();
		} else if (v == dobView) {
			Calendar today = Calendar.getInstance();
			// The picker opens on today's date, not on the stored date of birth.
			new DatePickerDialog(this, new ProfileDateListener(this),
					today.get(Calendar.YEAR), today.get(Calendar.MONTH),
					today.get(Calendar.DAY_OF_MONTH)).show();
		} else if (v == saveButton) {
			saveProfile(dobView);
		}
	}

	/** Signs out (both sign-out items of AccountMenuDialog call this). */
	public final void signOut() {
		// LogoutTask gets this activity; this method only starts the task and returns.
		new LogoutTask(this).execute();
	}

	@Override
	public final void onResult(String result, int requestCode) {
		super.onResult(result, requestCode);
		if (saveAnswer(result)) {
			AppUtils.showToast(this, R.string.profileSaved);
		}
	}
}
