/*
 * Calls onUiUpdate on the receiver's activity with the broadcast's "type" and "isUpdated" extras.
 * Missing extras default to 6 and false.
 */
package com.sybero.gram;

import android.content.Intent;

final class UpdateRunnable implements Runnable {
	final UpdateReceiver receiver;
	private final Intent intent;
	
	UpdateRunnable(UpdateReceiver updateReceiver, Intent intent)
	{
		super();
		receiver = updateReceiver;
		this.intent = intent;
	}
	
	@Override
	public final void run() {
		receiver.activity.onUiUpdate(intent.getIntExtra("type", 6), intent.getBooleanExtra("isUpdated", false));
	}
}
