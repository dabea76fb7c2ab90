/*
 * Handles Cancel on LoginRequiredDialog by closing the dialog it receives; it starts nothing.
 */
package com.sybero.gram.dialogs;

import android.content.DialogInterface;

final class LoginRequiredNegativeListener implements DialogInterface.OnClickListener
{
	final LoginRequiredDialog dialog;
	
	LoginRequiredNegativeListener(LoginRequiredDialog owner)
	{
		this.dialog = owner;
	}

	@Override
	public final void onClick(DialogInterface dlg, int which)
	{
		dlg.dismiss();
	}
}
