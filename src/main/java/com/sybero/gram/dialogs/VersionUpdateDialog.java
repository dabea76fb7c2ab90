/*
 * Asks the server for version data at most once per check interval, then shows a forced update
 * prompt, an optional update prompt, or nothing. checkForUpdate sends a POST with the device id,
 * the HTTP task returns the reply to onResult, and the button listeners reach back into context
 * and shownDialog. The saved check time moves forward only for replies that do not force an
 * update.
 */
package com.sybero.gram.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sybero.gram.ExpressGram;
import com.sybero.gram.R;
import com.sybero.gram.util.AppUtils;
import com.sybero.gram.util.HttpCallback;
import com.sybero.gram.util.HttpMethod;
import com.sybero.gram.util.HttpRequestTask;

import org.json.JSONObject;

public final class VersionUpdateDialog extends AlertDialog.Builder implements HttpCallback
{
	/**
	 * 1 × 60 × 60 × 1000 × 6 = 21,600,000 ms, which fits within int arithmetic.
	 */
	static long checkIntervalMillis = (1 * 60 * 60 * 1000 * 6); // 6 hours
	
	Context context = null;
	HttpRequestTask updateRequest = null;
	Dialog shownDialog = null;
	
	public VersionUpdateDialog(Context context)
	{
		super(context);
		
		this.context = context;
		
		this.setTitle("Version Update");
        this.setIcon(R.drawable.ic_launcher);
        this.setCancelable(false);
	}
	
	public void checkForUpdate()
	{
		long lastCheckTime = ExpressGram.getInstance().getPrefs().getLong(
			"version_check_time", 0);
		
		long currentTime = System.currentTimeMillis();
		
		// Example: with a check saved at 10:00, a call at 15:00 compares 10:00 with 09:00 and
		// sends nothing, while a call at 16:01 sends. A missing key reads 0, so the first call
		// always sends.
		if(lastCheckTime < (currentTime - checkIntervalMillis))
		{
			Bundle bundle = new Bundle();
			bundle.putString("deviceId",
				AppUtils.getAndroidId(context));
			bundle.putString("deviceOs", "android");
			
			updateRequest = new HttpRequestTask(context,
				ExpressGram.apiBaseUrl + "doVersionCheck",
				bundle,
				1,
				HttpMethod.POST);
			
			updateRequest.setCallback(this);
			updateRequest.start();
		}
	}

	@Override
	public void onRequestStart() {}

	@Override
	public void onSuccess(String result, int requestCode) {}

	@Override
	public void onResult(String result, int requestCode)
	{
		try
		{
			JSONObject resultObj = AppUtils.parseResponse(result);
			
			int currentVersionCode = ExpressGram.getInstance().getVersionCode();
			int newVersionCode = resultObj.getInt("currentVersionCode");
			int forceUpdateVersionCode = resultObj.getInt("forceUpdateVersionCode");
			
			String message = "";
			
			// Versions at or below the force code get Update and Close buttons, both of which
			// finish the activity (e.g. current 5, force 5, latest 7). No check time is saved, so
			// later calls keep sending the request.
			if(currentVersionCode <= forceUpdateVersionCode)
			{
				message = resultObj.getString("forceAlertMessage");
				
				this.setPositiveButton("Update", new ForceUpdatePositiveListener(this));
				this.setNegativeButton("Close", new ForceUpdateNegativeListener(this));
			}
			else
			{
				if(currentVersionCode < newVersionCode)
				{
					message = resultObj.getString("alertMessage");
					
					this.setPositiveButton("Update", new UpdatePositiveListener(this));
					this.setNegativeButton("Later", new UpdateNegativeListener(this));
				}
				
				long newCheckTime = System.currentTimeMillis();
				
				SharedPreferences prefs = ExpressGram.getInstance().getPrefs();
				prefs.edit().putLong(
					"version_check_time", newCheckTime).commit();
			}
			
			// The message stays empty when the current version is at least the latest (e.g.
			// current 7, latest 7), so no dialog appears.
			if(!message.equals(""))
			{
				message += "\n\nNew Version : ";
				message += resultObj.getString("currentVersionName");
				
				message += "\nCurrent Version : ";
				message += ExpressGram.getInstance().getVersionName();
				
				this.setMessage(message);
				
				// The created dialog is kept so the forced-update listeners can dismiss it before
				// finishing the activity.
				shownDialog = this.show();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void onError(Exception ex, int requestCode) {}
}
