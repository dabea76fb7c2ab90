/*
 * On any dialog button, asks the system to view PreviewActivity's savedUri as an image, then sets
 * pendingAdShow.
 */
package com.sybero.gram;

import android.content.DialogInterface;
import android.content.Intent;

final class OpenImageDialogListener implements DialogInterface.OnClickListener {
    final PreviewActivity activity;

    OpenImageDialogListener(PreviewActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(this.activity.savedUri, "image/*");
        this.activity.startActivity(intent);
        this.activity.pendingAdShow = true;
    }
}
