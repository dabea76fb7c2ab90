/*
 * Receives update broadcasts for a BaseActivity and passes each one to the UI thread, wrapped in
 * an UpdateRunnable.
 */
package com.sybero.gram;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class UpdateReceiver extends BroadcastReceiver {
	final BaseActivity activity;
	
	UpdateReceiver(BaseActivity baseActivity)
	{
		super();
		activity = baseActivity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.runOnUiThread(new UpdateRunnable(this, intent));
	}
}
