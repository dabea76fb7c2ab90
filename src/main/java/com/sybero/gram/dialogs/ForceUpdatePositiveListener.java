/*
 * Handles the Update button of a forced update: opens the store listing, dismisses the shown
 * dialog and finishes the activity, whichever store page opened.
 */
package com.sybero.gram.dialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class ForceUpdatePositiveListener implements DialogInterface.OnClickListener
{
	final VersionUpdateDialog dialog;
	
	ForceUpdatePositiveListener(VersionUpdateDialog owner)
	{
		this.dialog = owner;
	}

	@Override
	public final void onClick(DialogInterface dlg, int which)
	{
		try
		{
		    dialog.context.startActivity(
		    	new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +
		    		"com.sybero.gram")));
		}
		catch(ActivityNotFoundException anfex)
		{
			// When no installed app handles the market: scheme, startActivity throws
			// ActivityNotFoundException, and the same listing opens as a web page instead.
			dialog.context.startActivity(
		    	new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" +
		    		"com.sybero.gram")));
		}
		
		if(dialog.shownDialog != null)
		{
			dialog.shownDialog.dismiss();
		}
		
		((Activity)dialog.context).finish();
	}
}
