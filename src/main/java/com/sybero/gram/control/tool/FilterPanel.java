package com.sybero.gram.control.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import com.sybero.gram.adapter.FrameAdapter;

/**
 * The frame panel of the finish screen: the frame packs and the chosen pack's row, each frame drawn
 * over a thumbnail of the picture. A pick, or back, goes to the listener.
 */
public class FilterPanel extends ArtworkPanel {
	public FilterPanel(Context context) {
		super(context, new FrameAdapter(context));
	}

	/**
	 * The picture's thumbnail that each frame is drawn over.
	 */
	public final void setThumbnail(Bitmap thumbnail) {
		((FrameAdapter) adapter).setFrame(thumbnail);
	}

	/**
	 * Reads the installed frames again each time the panel is shown.
	 */
	public final void onShow() {
		adapter.reload();
		packAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		listener.onArtworkUpdated(adapter.getArtwork(position));
		listener.notifyChanged();
	}
}
