/*
 * Adds one to AddView.adCount each time a banner finishes loading.
 */
package com.sybero.gram.control;

import com.google.android.gms.ads.AdListener;

/**
 * Counts the banners AddView loads.
 */
final class BannerAdListener extends AdListener {
	@Override
	public void onAdLoaded() {
		AddView.adCount++;
	}
}
