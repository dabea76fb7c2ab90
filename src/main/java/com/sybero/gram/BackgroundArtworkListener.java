/*
 * Turns a picked artwork into the background of GramActivity's gramView. Type 0 loads an image
 * file, type 5 reads a color, and any other type changes nothing. showMainPanel sends the drawer
 * back to menuLayout.
 */
package com.sybero.gram;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.sybero.gram.artwork.Artwork;
import com.sybero.gram.artwork.ArtworkListener;
import com.sybero.gram.util.BitmapUtil;

final class BackgroundArtworkListener implements ArtworkListener {
    final GramActivity activity;

    BackgroundArtworkListener(GramActivity activity) {
        this.activity = activity;
    }

    public void onArtworkUpdated(Artwork artwork) {
        if (artwork.getArtworkType() == 0) {
            BitmapDrawable bitmapDrawable = BitmapUtil.loadDrawable(this.activity.getResources(), artwork.getLocalPath(), artwork.getPackId().equals("local"));
            // A failed load, meaning a null drawable or a null bitmap, leaves the current
            // background in place.
            if (bitmapDrawable != null && bitmapDrawable.getBitmap() != null) {
                this.activity.gramView.setBackgroundImage(bitmapDrawable, artwork.getKey());
            }
        } else if (artwork.getArtworkType() == 5) {
            // The artwork title holds the color string, and Color.parseColor throws
            // IllegalArgumentException if it cannot parse it; the key passed on is always "color".
            BitmapDrawable colorDrawable = BitmapUtil.createColorDrawable(this.activity.getResources(), Color.parseColor(artwork.getTitle()));
            this.activity.gramView.setBackgroundImage(colorDrawable, "color");
        }
    }

    public void showMainPanel() {
        this.activity.drawerContainer.showPanel(this.activity.menuLayout);
    }
}
