/*
 * Each run asks FinishGramActivity's gramView to render again through requestRender.
 */
package com.sybero.gram;

final class ViewRefreshRunnable implements Runnable {
    final FinishGramActivity activity;

    ViewRefreshRunnable(FinishGramActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.gramView.requestRender();
    }
}
