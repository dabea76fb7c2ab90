/*
 * Connects gramView's item events to GramActivity's panels and text input. A change on a text item
 * copies its color, size, style and shadow into toolPanel, so the controls show that item's
 * values. A tap on the selected text item opens textInput. A release pushes toolPanel onto the
 * drawer. A start brings back menuLayout when toolPanel is the drawer's first child.
 */
package com.sybero.gram;

import android.text.SpannableStringBuilder;

import com.sybero.gram.control.GramViewCallback;
import com.sybero.gram.sticker.Sticker;
import com.sybero.gram.sticker.TextSticker;

final class GramActivityStickerListener implements GramViewCallback {
    final GramActivity activity;

    GramActivityStickerListener(GramActivity activity) {
        this.activity = activity;
    }

    public void onChange(int index) {
        if (this.activity.gramView.itemAt(index) != null && (this.activity.gramView.itemAt(index) instanceof TextSticker)) {
            TextSticker textSticker = (TextSticker) this.activity.gramView.itemAt(index);
            this.activity.toolPanel.showColor(textSticker.getTextColor());
            this.activity.toolPanel.showTextSize(textSticker.getTextSize());
            this.activity.toolPanel.showStyle(textSticker.getStyle());
            this.activity.toolPanel.showShadow(textSticker.getShadowRadius(), textSticker.getShadowDx(), textSticker.getShadowDy(), textSticker.getShadowColor());
        }
    }

    public void onTap() {
        Sticker item = this.activity.gramView.itemAt(this.activity.gramView.getSelectedIndex());
        if (item != null && (item instanceof TextSticker)) {
            // Done then edits this item, even after a text input that was closed unsent.
            this.activity.textCleared = false;
            // Text equal to the msgDoubleTap string, compared ignoring case, opens the input
            // empty; any other text is handed to the input for editing.
            if (((TextSticker) item).getText().toString().equalsIgnoreCase(this.activity.getString(R.string.msgDoubleTap))) {
                this.activity.textInput.show(new SpannableStringBuilder(""));
            } else {
                this.activity.textInput.show(((TextSticker) item).getText());
            }
        }
    }

    public void onRelease() {
        this.activity.drawerContainer.pushPanel(this.activity.toolPanel);
    }

    public void onStart() {
        // menuLayout is restored only when toolPanel sits at child 0; otherwise the drawer is left
        // as it is.
        if (this.activity.drawerContainer.getChildCount() > 0 && this.activity.drawerContainer.getChildAt(0) == this.activity.toolPanel) {
            this.activity.drawerContainer.showPanel(this.activity.menuLayout);
        }
    }
}
