/*
 * Passes each text-tool request straight to the matching setter of GramActivity's gramView, with
 * no checks. The two artwork methods first turn an artwork into a color or a typeface.
 * showMainPanel returns the drawer to menuLayout.
 */
package com.sybero.gram;

import android.graphics.Color;

import com.sybero.gram.artwork.Artwork;
import com.sybero.gram.control.EditControlCallback;
import com.sybero.gram.util.AppUtils;

/**
 * Routes the text tool's callbacks to gramView's text setters.
 */
final class EditControlBridge implements EditControlCallback {
    final GramActivity activity;

    EditControlBridge(GramActivity activity) {
        this.activity = activity;
    }

    public void setTextBold(boolean bold) {
        this.activity.gramView.setTextBold(bold);
    }

    public void setTextItalic(boolean italic) {
        this.activity.gramView.setTextItalic(italic);
    }

    public void setTextColor(int color) {
        this.activity.gramView.setTextColor(color);
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        this.activity.gramView.setTextShadow(radius, dx, dy, color);
    }

    public void setTextSize(float size) {
        this.activity.gramView.setTextSize(size);
    }

    public void setTextGravity(int gravity) {
        this.activity.gramView.setTextGravity(gravity);
    }

    public void setTextBackgroundColor(int color) {
        this.activity.gramView.setTextBackgroundColor(color);
    }

    public void applyTextColor(Artwork artwork) {
        // The artwork title is read as a color string; Color.parseColor throws
        // IllegalArgumentException for text it cannot parse.
        this.activity.gramView.setTextColor(Color.parseColor(artwork.getTitle()));
    }

    public void applyTextFont(Artwork artwork) {
        String fileName = artwork.getFileName();
        boolean isLocal = artwork.getPackId().equals("local");
        // A pack id of "local" selects the bare file name, and any other pack selects the
        // artwork's local path. The same flag is also passed to loadTypeface along with that path.
        String path = !isLocal ? artwork.getLocalPath() : fileName;
        this.activity.gramView.setTextFont(AppUtils.loadTypeface(this.activity.context, path, isLocal), artwork.getKey());
    }

    public void showMainPanel() {
        this.activity.drawerContainer.showPanel(this.activity.menuLayout);
    }
}
