/*
 * Builds the main menu, whose first item reads sign-in or profile depending on whether the stored
 * access token is empty. It also provides the rate and feedback actions that MainMenuClickListener
 * calls by position.
 */
package com.sybero.gram.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sybero.gram.BaseActivity;
import com.sybero.gram.ExpressGram;
import com.sybero.gram.R;
import com.sybero.gram.util.AppUtils;

public final class MainMenuDialog extends AlertDialog.Builder
{
	Context context = null;
	
	public MainMenuDialog(Context context)
	{
		super(context);
		
		this.context = context;
		
		this.setTitle(R.string.app_name);
		
		String[] menuItems;
		if(ExpressGram.getInstance().getAccessToken().equals(""))
		{
			menuItems = new String[] {
				context.getString(R.string.signIn),
				context.getString(R.string.rateApp),
				context.getString(R.string.feedback)
			};
		}
		else
		{
			menuItems = new String[] {
				context.getString(R.string.profile),
				context.getString(R.string.rateApp),
				context.getString(R.string.feedback)
			};
		}
		
		this.setItems(menuItems,
			new MainMenuClickListener(this));
	}
	
	/**
	 * Opens the store web page for this app's own package name, read from the context rather than
	 * written out, through any ACTION_VIEW handler.
	 */
	final void openRateApp()
	{
		String packageName = context.getPackageName();
		
        String storeUrl = "https://play.google.com/store/apps/details?id=" + packageName;
		
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(storeUrl));
        context.startActivity(i);
	}
	
	/**
	 * Offers an email chooser with the feedback subject and a body of six blank lines followed by
	 * device details. The context must be a BaseActivity for the final cast.
	 */
	final void sendFeedback()
	{
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
			new String[]{"feedback@support.example"});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
			context.getString(R.string.appFeedback));
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
			"\n\n\n\n\n\n" + AppUtils.getDeviceInfo(context));
		 
		// Set type to "email"
		emailIntent.setType("message/rfc822");
		 
		((BaseActivity)context).startActivity(Intent.createChooser(emailIntent, context.getString(R.string.msgSelectEmail)));
	}
}
