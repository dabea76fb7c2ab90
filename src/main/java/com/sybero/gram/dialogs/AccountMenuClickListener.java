/*
 * Handles taps in the account menu by list position, either opening the password change screen or
 * signing out through the ProfileActivity that owns the dialog.
 */
package com.sybero.gram.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.sybero.gram.ChangePasswordActivity;
import com.sybero.gram.ExpressGram;
import com.sybero.gram.ProfileActivity;

final class AccountMenuClickListener implements DialogInterface.OnClickListener
{	
	final AccountMenuDialog dialog;
	
	AccountMenuClickListener(AccountMenuDialog dialog)
	{
		this.dialog =  dialog;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// For login type "0", index 0 is change password; for any other type the list holds only
		// sign out, so index 0 signs out.
		if(which == 0)
		{
			if(ExpressGram.getInstance().getUserInfo().getLoginType().equals("0"))
			{
				Intent myIntent = new Intent(this.dialog.context,
					ChangePasswordActivity.class);
				((Activity)this.dialog.context).startActivity(myIntent);
			}
			else
			{
				((ProfileActivity)(this.dialog.context)).signOut();
			}
		}
		else if(which == 1)
		{
			((ProfileActivity)(this.dialog.context)).signOut();
		}
	}
}
