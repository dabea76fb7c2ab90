/*
 * ArtworkPanel backed by a FilterAdapter, with the base class's pick and back handling;
 * setThumbnail casts the stored adapter back to FilterAdapter to hand it the picture.
 */
package com.sybero.gram.control.tool;

import android.content.Context;
import android.graphics.Bitmap;

import com.sybero.gram.adapter.FilterAdapter;

/**
 * The filter panel of the finish screen: the filter packs and the chosen pack's row, each filter
 * drawn over a thumbnail of the picture. A pick, or back, goes to the listener.
 */
public class FilterPanel extends ArtworkPanel {
	public FilterPanel(Context context) {
		super(context, new FilterAdapter(context));
	}

	/**
	 * The picture's thumbnail that each filter is drawn over.
	 */
	public final void setThumbnail(Bitmap thumbnail) {
		((FilterAdapter) adapter).setBackground(thumbnail);
	}
}
