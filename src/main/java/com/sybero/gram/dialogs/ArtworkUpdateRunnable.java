package com.sybero.gram.dialogs;

import com.sybero.gram.util.PrefsStore;

/**
 * Each recheck costs one post, so the dialog stays open for as long as the flag stays true.
 */
final class ArtworkUpdateRunnable implements Runnable
{
	final ArtworkUpdateDialog dialog;
	
	ArtworkUpdateRunnable(ArtworkUpdateDialog owner)
	{
		dialog = owner;
	}
	
	public final void run()
	{
		// Keep polling every second until the artwork update flag is cleared
		if(PrefsStore.getBoolean("key_update_local_artwork", true))
		{
			 dialog.handler.postDelayed(dialog.updateTask, 1000);
		}
		else
		{
			// The tools are refreshed before the dialog is dismissed.
			dialog.handler.removeCallbacks(null, null);
			dialog.activity.refreshTools();
			dialog.dismiss();
	    }
	}
}
