/*
 * Handles a preview dialog's Ok button by going to GramActivity with CLEAR_TOP, through the
 * preview activity's own animated start method.
 */
package com.sybero.gram;

import android.content.DialogInterface;
import android.content.Intent;

final class PreviewOkListener implements DialogInterface.OnClickListener {
	final PreviewActivity activity;
	
	PreviewOkListener(PreviewActivity previewActivity)
	{
		super();
		activity = previewActivity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, GramActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivityWithAnimation(intent, false);
	}
}
