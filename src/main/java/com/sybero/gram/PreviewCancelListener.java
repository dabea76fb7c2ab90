/*
 * Handles a preview dialog's Cancel button with an empty handler, so the user stays on the preview
 * screen.
 */
package com.sybero.gram;

import android.content.DialogInterface;

final class PreviewCancelListener implements DialogInterface.OnClickListener {
	final PreviewActivity activity;
	
	PreviewCancelListener(PreviewActivity previewActivity)
	{
		super();
		activity = previewActivity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
