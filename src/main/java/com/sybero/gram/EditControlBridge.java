package com.sybero.gram;

import android.graphics.Color;

import com.sybero.gram.artwork.Artwork;
import com.sybero.gram.control.EditControlCallback;
import com.sybero.gram.util.AppUtils;

/**
 * Routes edit-panel callbacks to gramView text setters. The setter each method calls decides the
 * effect, not the callback name.
 */
final class EditControlBridge implements EditControlCallback {
    final GramActivity activity;

    EditControlBridge(GramActivity activity) {
        this.activity = activity;
    }

    public void setBorderVisible(boolean z) {
        this.activity.gramView.setTextBold(z);
    }

    public void setShadowVisible(boolean z) {
        this.activity.gramView.setTextItalic(z);
    }

    public void setTextColor(int i) {
        this.activity.gramView.setTextColor(i);
    }

    public void setShadowLayer(float f, float f2, float f3, int i) {
        this.activity.gramView.setTextShadow(f, f2, f3, i);
    }

    public void setStrokeWidth(float f) {
        this.activity.gramView.setTextScale(f);
    }

    public void setFontStyle(int i) {
        this.activity.gramView.setTextGravity(i);
    }

    public void setFontFamily(int i) {
        this.activity.gramView.setTextBackgroundColor(i);
    }

    public void applyColor(Artwork artwork) {
        // The artwork title must be a parseable colour string, or Color.parseColor throws.
        this.activity.gramView.setTextStyle(Color.parseColor(artwork.getTitle()));
    }

    public void applyArtwork(Artwork artwork) {
        String fileName = artwork.getFileName();
        boolean isLocal = artwork.getPackId().equals("local");
        // Local packs pass the bare file name, other packs pass the downloaded path. The same flag
        // tells loadTypeface which kind it has.
        String path = !isLocal ? artwork.getLocalPath() : fileName;
        this.activity.gramView.setTextFont(AppUtils.loadTypeface(this.activity.context, path, isLocal), artwork.getKey());
    }

    public void showMainPanel() {
        this.activity.drawerContainer.showPanel(this.activity.menuLayout);
    }
}
