/*
 * Builds a thanks message only while "is_first" is true, and clears that preference right away.
 */
package com.sybero.gram.dialogs;

import android.app.AlertDialog;
import android.content.Context;

import com.sybero.gram.R;
import com.sybero.gram.util.PrefsStore;

public final class ThanksDialog extends AlertDialog.Builder
{	
    boolean firstRun;

    public ThanksDialog(Context context)
	{
    	super(context);
    	this.firstRun = false;
    	if(PrefsStore.getBoolean("is_first", true))
    	{
    		this.firstRun = true;
	        setTitle(R.string.app_name);
            setIcon(R.drawable.ic_launcher);
            setMessage(R.string.msgThanks);
            setPositiveButton(R.string.strContinue, new ThanksClickListener(this));
            
            // The flag is cleared at construction, not at show time, so building this dialog ends
            // the first run even if showIfFirstRun is never called.
            PrefsStore.putBoolean("is_first", false);
    	}
    }
    
    public void showIfFirstRun()
    {
    	if(firstRun)
    	{
    		this.show();
    	}
    }
}
