/*
 * Builds the account menu with items chosen by login type: type "0" gets change password and sign
 * out, other types get sign out alone. AccountMenuClickListener re-reads the login type to map
 * each tap.
 */
package com.sybero.gram.dialogs;

import android.app.AlertDialog;
import android.content.Context;

import com.sybero.gram.ExpressGram;
import com.sybero.gram.R;

public final class AccountMenuDialog extends AlertDialog.Builder
{
	Context context = null;
	
	public AccountMenuDialog(Context context)
	{
		super(context);
		
		this.context = context;
		
		this.setTitle(R.string.app_name);
		
		String[] menuItems;
		if(ExpressGram.getInstance().getUserInfo().getLoginType().equals("0"))
		{
			menuItems = new String[] {
				context.getString(R.string.changePassword),
				context.getString(R.string.sign_out_button_name)
			};
		}
		else
		{
			menuItems = new String[] {
				context.getString(R.string.sign_out_button_name)
			};
		}
		
		this.setItems(menuItems,
			new AccountMenuClickListener(this));
	}
}
