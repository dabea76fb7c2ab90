/*
 * ArtworkPanel backed by a FrameAdapter, with the base class's pick and back handling;
 * setThumbnail casts the stored adapter back to FrameAdapter to hand it the picture.
 */
package com.sybero.gram.control.tool;

import android.content.Context;
import android.graphics.Bitmap;

import com.sybero.gram.adapter.FrameAdapter;

/**
 * The frame panel of the finish screen: the frame packs and the chosen pack's row, each frame drawn
 * over a thumbnail of the picture. A pick, or back, goes to the listener.
 */
public class FramePanel extends ArtworkPanel {
	public FramePanel(Context context) {
		super(context, new FrameAdapter(context));
	}

	/**
	 * The picture's thumbnail that each frame is drawn over.
	 */
	public final void setThumbnail(Bitmap thumbnail) {
		((FrameAdapter) adapter).setBackground(thumbnail);
	}
}
