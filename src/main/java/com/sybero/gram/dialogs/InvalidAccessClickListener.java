/*
 * Handles the Exit button of InvalidAccessDialog by finishing the activity that built the dialog,
 * so that context must be an Activity.
 */
package com.sybero.gram.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

final class InvalidAccessClickListener implements DialogInterface.OnClickListener
{
	final InvalidAccessDialog dialog;
	
	InvalidAccessClickListener(InvalidAccessDialog dialog)
	{
		this.dialog =  dialog;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		((Activity)this.dialog.context).finish();
	}
}
