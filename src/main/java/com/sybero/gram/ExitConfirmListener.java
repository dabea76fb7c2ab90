/*
 * Reacts to any dialog button by setting PreviewActivity's pendingAdShow flag and then calling
 * showAdIfReady; the button index is not used.
 */
package com.sybero.gram;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
    final PreviewActivity activity;

    ExitConfirmListener(PreviewActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.pendingAdShow = true;
        this.activity.showAdIfReady();
    }
}
