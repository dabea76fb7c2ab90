// Stand-in for the Google Mobile Ads AdListener: the ad events the stand-in ads report.
package com.google.android.gms.ads;

/**
 * Lacks the SDK's onAdFailedToLoad and onAdLeftApplication, so no load failure is ever reported.
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}
}
