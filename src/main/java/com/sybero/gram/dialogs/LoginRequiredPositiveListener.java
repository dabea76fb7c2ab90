/*
 * Handles the sign-in button: starts SignInActivity from the dialog's context, which must be an
 * Activity, then closes the prompt.
 */
package com.sybero.gram.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.sybero.gram.SignInActivity;

final class LoginRequiredPositiveListener implements DialogInterface.OnClickListener
{
	final LoginRequiredDialog dialog;
	
	LoginRequiredPositiveListener(LoginRequiredDialog owner)
	{
		this.dialog = owner;
	}

	@Override
	public final void onClick(DialogInterface dlg, int which)
	{
		Intent myIntent = new Intent(this.dialog.context,
			SignInActivity.class);
		// SignInActivity.FLAG_ARTWORK goes under the same "flag" key that MainMenuClickListener
		// sets.
		myIntent.putExtra("flag", SignInActivity.FLAG_ARTWORK);
		((Activity)this.dialog.context).startActivity(myIntent);
		
		// The prompt closes only after the launch request has been made.
		dlg.dismiss();
	}
}
