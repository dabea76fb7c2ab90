/*
 * Adds a picked artwork to GramActivity's gramView as a new bitmap sticker tagged with the artwork
 * key; showMainPanel returns the drawer to menuLayout.
 */
package com.sybero.gram;

import android.graphics.drawable.BitmapDrawable;

import com.sybero.gram.artwork.Artwork;
import com.sybero.gram.artwork.ArtworkListener;
import com.sybero.gram.sticker.Sticker;
import com.sybero.gram.util.BitmapUtil;

final class StickerArtworkListener implements ArtworkListener {
    final GramActivity activity;

    StickerArtworkListener(GramActivity activity) {
        this.activity = activity;
    }

    public void onArtworkUpdated(Artwork artwork) {
        BitmapDrawable bitmapDrawable = BitmapUtil.loadDrawable(this.activity.getResources(), artwork.getLocalPath(), artwork.getPackId().equals("local"));
        // A failed load adds nothing. Picking the same artwork again adds another sticker each
        // time.
        if (bitmapDrawable != null && bitmapDrawable.getBitmap() != null) {
            this.activity.gramView.addItem(new Sticker(bitmapDrawable.getBitmap(), artwork.getKey()));
        }
    }

    public void showMainPanel() {
        this.activity.drawerContainer.showPanel(this.activity.menuLayout);
    }
}
