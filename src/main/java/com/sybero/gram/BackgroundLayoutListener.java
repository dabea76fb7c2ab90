/*
 * Does one-time setup on the first global layout of gramView: it sets a plain color background,
 * adds a text item built from null content, unregisters itself so later layouts skip all of this,
 * and then selects index -1.
 */
package com.sybero.gram;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewTreeObserver;

import com.sybero.gram.util.BitmapUtil;

final class BackgroundLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final GramActivity activity;

    BackgroundLayoutListener(GramActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
	public void onGlobalLayout() {
        BitmapDrawable colorDrawable = BitmapUtil.createColorDrawable(this.activity.getResources(), Color.parseColor("#E0FFFF"));
        // Uses the one-argument setBackgroundImage, so no key is passed, unlike the two-argument
        // calls in the artwork listener.
        this.activity.gramView.setBackgroundImage(colorDrawable);
        this.activity.gramView.addItem(this.activity.createTextItem(null));
        this.activity.gramView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        this.activity.gramView.selectItem(-1, true);
    }
}
