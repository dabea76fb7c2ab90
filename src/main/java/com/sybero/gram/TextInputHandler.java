/*
 * Applies text typed into GramActivity's input to gramView, and empty input changes nothing. With
 * textCleared false, the selected item gets the text. With it true, the first placeholder text
 * sticker is selected and filled, or a new text item is created when there is none.
 */
package com.sybero.gram;

import android.text.Editable;

import com.sybero.gram.control.TextInputCallback;
import com.sybero.gram.sticker.Sticker;
import com.sybero.gram.sticker.TextSticker;

import java.util.ArrayList;

final class TextInputHandler implements TextInputCallback {
    final GramActivity activity;

    TextInputHandler(GramActivity activity) {
        this.activity = activity;
    }

    public void onInputDone(Editable editable) {
        if (editable.length() > 0) {
            if (this.activity.textCleared) {
                ArrayList<Sticker> items = this.activity.gramView.getItems();
                for (int i = 0; i < items.size(); i++) {
                    if ((items.get(i) instanceof TextSticker) && ((TextSticker) items.get(i)).isPlaceholder()) {
                        this.activity.gramView.selectItem(i, false);
                        this.activity.gramView.setTextContent(editable);
                        return;
                    }
                }
                this.activity.gramView.addItem(this.activity.createTextItem(editable));
            } else {
                this.activity.gramView.setTextContent(editable);
            }
            // Reached only on the edit path and the new-item path, because filling a placeholder
            // returns before this line.
            this.activity.textCleared = false;
        }
    }
}
