/*
 * Handles the Later button of an optional update; it does nothing, and VersionUpdateDialog has
 * already saved the check time.
 */
package com.sybero.gram.dialogs;

import android.content.DialogInterface;

final class UpdateNegativeListener implements DialogInterface.OnClickListener
{
	final VersionUpdateDialog dialog;
	
	UpdateNegativeListener(VersionUpdateDialog owner)
	{
		this.dialog = owner;
	}

	@Override
	public final void onClick(DialogInterface dlg, int which) {}
}
