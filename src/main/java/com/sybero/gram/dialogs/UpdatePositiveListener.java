/*
 * Handles the Update button of an optional update: opens the store listing through the market:
 * scheme, or the web page when ActivityNotFoundException shows no app handles it. Unlike the
 * forced path, the activity keeps running.
 */
package com.sybero.gram.dialogs;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class UpdatePositiveListener implements DialogInterface.OnClickListener
{
	final VersionUpdateDialog dialog;
	
	UpdatePositiveListener(VersionUpdateDialog owner)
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
			dialog.context.startActivity(
		    	new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" +
		    		"com.sybero.gram")));
		}
	}
}
