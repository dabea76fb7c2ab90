/*
 * Starts ImagePicker from GramActivity when dialog item 0 or 1 is chosen, each with its own
 * request code, 9162 or 9182. Other indices do nothing.
 */
package com.sybero.gram;

import android.content.DialogInterface;

import com.mobi.crop.ImagePicker;

final class ImageSourceDialogListener implements DialogInterface.OnClickListener {
    final GramActivity activity;

    ImageSourceDialogListener(GramActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            ImagePicker.pick(this.activity, 9162);
        }
        if (which == 1) {
            ImagePicker.pick(this.activity, 9182);
        }
    }
}
