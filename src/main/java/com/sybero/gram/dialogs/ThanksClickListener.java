/*
 * Handles ThanksDialog's Continue button; it does nothing itself, and the dialog closes on the
 * tap.
 */
package com.sybero.gram.dialogs;

import android.content.DialogInterface;

final class ThanksClickListener implements DialogInterface.OnClickListener
{
	final ThanksDialog dialog;
	
	ThanksClickListener(ThanksDialog owner)
	{
		this.dialog = owner;
	}

	@Override
	public final void onClick(DialogInterface dlg, int which)
	{
	}
}
