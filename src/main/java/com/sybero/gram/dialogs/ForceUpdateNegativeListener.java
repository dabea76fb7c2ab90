/*
 * Handles the Close button of a forced update: dismisses the dialog that VersionUpdateDialog
 * stored after showing it, then finishes the builder's context, which must be an Activity.
 */
package com.sybero.gram.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

final class ForceUpdateNegativeListener implements DialogInterface.OnClickListener
{
	final VersionUpdateDialog dialog;
	
	ForceUpdateNegativeListener(VersionUpdateDialog owner)
	{
		this.dialog = owner;
	}

	@Override
	public final void onClick(DialogInterface dlg, int which)
	{
		if(dialog.shownDialog != null)
		{
			dialog.shownDialog.dismiss();
		}
		
		((Activity)dialog.context).finish();
	}
}
