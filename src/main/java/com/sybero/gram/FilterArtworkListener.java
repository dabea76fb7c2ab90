/*
 * Reacts to a filter pick on FinishGramActivity. A file name of "none" clears the filter decor,
 * and any other artwork is loaded as an image. In both cases the key goes into flurryParams under
 * "FILTER".
 */
package com.sybero.gram;

import android.graphics.drawable.BitmapDrawable;

import com.sybero.gram.artwork.Artwork;
import com.sybero.gram.artwork.ArtworkListener;
import com.sybero.gram.util.BitmapUtil;

/**
 * Applies the chosen filter artwork as the filter decor of the finish-screen image.
 */
final class FilterArtworkListener implements ArtworkListener {
    final FinishGramActivity activity;

    FilterArtworkListener(FinishGramActivity activity) {
        this.activity = activity;
    }

    public void onArtworkUpdated(Artwork artwork) {
        if (artwork.getFileName().equals("none")) {
            this.activity.gramView.setFilterDecor(null);
        } else {
            BitmapDrawable bitmapDrawable = BitmapUtil.loadDrawable(this.activity.getResources(), artwork.getLocalPath(), artwork.getPackId().equals("local"));
            // A failed load keeps whatever filter decor was already set.
            if (!(bitmapDrawable == null || bitmapDrawable.getBitmap() == null)) {
                this.activity.gramView.setFilterDecor(bitmapDrawable);
            }
        }
        // Runs after both branches, so the key is recorded even when the image failed to load.
        this.activity.flurryParams.put("FILTER", artwork.getKey());
    }

    public void showMainPanel() {
        this.activity.drawerContainer.showPanel(this.activity.menuLayout);
    }
}
