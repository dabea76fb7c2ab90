/*
 * Builds the first-run notice only while the "is_first" preference is true (the default when
 * unset). It records this in firstRun, so showIfFirstRun shows nothing otherwise.
 */
package com.sybero.gram.dialogs;

import android.app.AlertDialog;
import android.content.Context;

import com.sybero.gram.R;
import com.sybero.gram.util.PrefsStore;

public final class FirstRunDialog extends AlertDialog.Builder
{	
    boolean firstRun;

    public FirstRunDialog(Context context)
	{
    	super(context);
    	this.firstRun = false;
    	// Only reads "is_first"; ThanksDialog's constructor writes false to it.
    	if(PrefsStore.getBoolean("is_first", true))
    	{
    		this.firstRun = true;
	        setTitle("ExpressGram");
            setIcon(R.drawable.ic_launcher);
            setMessage(R.string.msgDownalod);
            setPositiveButton(android.R.string.ok, new FirstRunClickListener(this));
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
