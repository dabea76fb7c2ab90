/*
 * Loads the next preview ad as soon as the current one is closed, so a new ad is ready when one is
 * next needed.
 */
package com.sybero.gram;

import com.google.android.gms.ads.AdListener;

final class PreviewAdListener extends AdListener {
	final PreviewActivity activity;
	
	PreviewAdListener(PreviewActivity previewActivity)
	{
		super();
		activity = previewActivity;
	}
	
	@Override
	public final void onAdClosed() {
		super.onAdClosed();
		activity.loadAd();
	}
}
