/*
 * Shows a progress dialog that cannot be cancelled while the "key_update_local_artwork" preference
 * is set (true when unset). ArtworkUpdateRunnable rechecks the preference every second, then
 * refreshes the tools and dismisses the dialog once it clears.
 */
package com.sybero.gram.dialogs;

import android.app.ProgressDialog;
import android.os.Handler;

import com.sybero.gram.GramActivity;
import com.sybero.gram.R;
import com.sybero.gram.util.PrefsStore;

public final class ArtworkUpdateDialog extends ProgressDialog
{	
	GramActivity activity;
	Runnable updateTask;
	Handler handler;
   
    public ArtworkUpdateDialog(GramActivity context)
    {
    	super(context);
    	this.activity = context;
    	this.updateTask = new ArtworkUpdateRunnable(this);
    }
    
    public void showWhileUpdating()
    {
    	if(PrefsStore.getBoolean("key_update_local_artwork", true))
    	{	
	        setCancelable(false);
	        setMessage(activity.getString(R.string.updatingArtwork));
	        show();
	        
	        // Handler() binds to the calling thread's Looper, and the runnable reposts itself
	        // through this same field.
	        handler = new Handler();
			handler.postDelayed(updateTask, 1000);
    	}
    }
}
