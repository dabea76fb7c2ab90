/*
 * Builds an invalid-access notice that back and outside taps cannot dismiss, so its one Exit
 * button, which finishes the activity, is the only way out.
 */
package com.sybero.gram.dialogs;

import android.app.AlertDialog;
import android.content.Context;

import com.sybero.gram.R;

public final class InvalidAccessDialog extends AlertDialog.Builder
{
	Context context;
	
	public InvalidAccessDialog(Context context)
	{
		super(context);
		
		this.context = context;
		this.setCancelable(false);
		
		this.setTitle("ExpressGram");
        this.setIcon(R.drawable.ic_launcher);
        this.setMessage(R.string.errInvalidAccess);

        this.setPositiveButton("Exit", new InvalidAccessClickListener(this));
	}
}
