/*
 * Routes main-menu taps by position to sign-in or the profile, the store rating page, or the
 * feedback email. The choice depends on the index and on whether an access token is held.
 */
package com.sybero.gram.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.sybero.gram.ExpressGram;
import com.sybero.gram.ProfileActivity;
import com.sybero.gram.SignInActivity;

final class MainMenuClickListener implements DialogInterface.OnClickListener
{	
	final MainMenuDialog dialog;
	
	MainMenuClickListener(MainMenuDialog dialog)
	{
		this.dialog =  dialog;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Positions must match MainMenuDialog's arrays: 0 is sign-in or profile, 1 is rate, 2 is
		// feedback. The token is re-read here, so an empty token at tap time picks sign-in.
		if(which == 0)
		{
			if(ExpressGram.getInstance().getAccessToken().equals(""))
			{
				Intent myIntent = new Intent(this.dialog.context,
					SignInActivity.class);
				myIntent.putExtra("flag", SignInActivity.FLAG_ARTWORK);
				((Activity)this.dialog.context).startActivity(myIntent);
			}
			else
			{
				// The profile's result returns to the context activity under request code 888.
				Intent myIntent = new Intent(this.dialog.context,
					ProfileActivity.class);
				((Activity)this.dialog.context).startActivityForResult(myIntent,888);
			}
		}
		else if(which == 1)
		{
			this.dialog.openRateApp();
		}
		else if(which == 2)
		{
			this.dialog.sendFeedback();
		}
	}
}
