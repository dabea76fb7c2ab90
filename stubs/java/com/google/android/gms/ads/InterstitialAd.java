// Stand-in for the Google Mobile Ads InterstitialAd: loadAd "loads" at once (onAdLoaded from the main
// thread's queue); show() reports onAdOpened, then onAdClosed as if dismissed straight away. No network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
	private static final String TAG = "AdsStandIn";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Succeeds even when no ad unit id is set, whereas the library's loadAd throws in that case.
	 */
	public void loadAd(AdRequest request) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				Log.i(TAG, "interstitial loaded " + adUnitId);
				if (listener != null) {
					listener.onAdLoaded();
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		Log.i(TAG, "interstitial shown " + adUnitId);
		if (listener != null) {
			listener.onAdOpened();
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					// The ad closes at once, whereas the library's waits for the user to dismiss
					// it.
					listener.onAdClosed();
				}
			}
		});
	}
}
