// Stand-in for the Google Mobile Ads AdView: an empty banner View; loadAd "loads" at once
// (onAdLoaded from the main thread's queue). No network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private static final String TAG = "AdsStandIn";

	private AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Always succeeds, whereas the library's loadAd throws unless the ad size and ad unit id are
	 * set.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "banner loaded");
				if (listener != null) {
					listener.onAdLoaded();
				}
			}
		});
	}
}
