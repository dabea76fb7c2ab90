/*
 * Handles the first-run dialog's OK button; it does nothing beyond the dialog closing on the tap.
 */
package com.sybero.gram.dialogs;

import android.content.DialogInterface;

final class FirstRunClickListener implements DialogInterface.OnClickListener
{
	final FirstRunDialog dialog;
	
	FirstRunClickListener(FirstRunDialog owner)
	{
		this.dialog = owner;
	}

	@Override
	public final void onClick(DialogInterface dlg, int which)
	{
	}
}
