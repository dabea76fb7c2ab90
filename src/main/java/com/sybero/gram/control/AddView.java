/*
 * A FrameLayout that creates its own banner in the constructor and starts loading it straight
 * away. BannerAdListener adds one to the static adCount on each load. clearIfLimitReached removes
 * the banner and hides the view once the count reaches AD_LIMIT, for example after the fifth load.
 */
package com.sybero.gram.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * The editor's banner slot: it shows a banner until AD_LIMIT banners have loaded while the
 * editor is open, then clearIfLimitReached empties it.
 */
public class AddView extends FrameLayout {
	static final int AD_LIMIT = 5;
	/** Banners loaded since the editor opened; GramActivity resets it when it closes. */
	public static int adCount = 0;

	public AddView(Context context, AttributeSet attrs) {
		super(context, attrs);
		AdView banner = new AdView(context);
		banner.setAdListener(new BannerAdListener());
		// A standard banner is 50 dp high.
		addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (50 * getResources().getDisplayMetrics().density)));
		banner.loadAd(new AdRequest.Builder().build());
	}

	public final void clearIfLimitReached() {
		// adCount is static and shared by every AddView, so loads from all of them count toward
		// the same limit.
		if (adCount >= AD_LIMIT) {
			removeAllViews();
			setVisibility(GONE);
		}
	}
}
