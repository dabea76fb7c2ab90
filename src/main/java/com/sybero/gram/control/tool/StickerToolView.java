/*
 * Sticker chooser built on ArtworkPanel with a StickerAdapter. reload re-reads the packs and adds
 * the custom item with type 1, and picking that item opens the photo source dialog instead of
 * reaching the listener.
 */
package com.sybero.gram.control.tool;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.sybero.gram.GramActivity;
import com.sybero.gram.adapter.StickerAdapter;
import com.sybero.gram.artwork.Artwork;

/**
 * The sticker tool: the pack choice and the chosen pack's row. The local pack starts with the
 * custom item, which asks for a photo.
 */
public class StickerToolView extends ArtworkPanel {
	public StickerToolView(Context context) {
		super(context, new StickerAdapter(context));
	}

	/**
	 * Reads the packs again, keeping the chosen one.
	 */
	public final void reload() {
		onShow();
		BackgroundToolView.addCustom(adapter, 1);
	}

	/**
	 * Reads the packs again and goes back to the first.
	 */
	public final void refresh() {
		reload();
		packView.setSelection(0);
		adapter.setSelectedIndex(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Artwork artwork = adapter.getArtwork(position);
		// Unlike the base panel, a pick does not call showMainPanel, so the panel stays open.
		if (artwork.getLocalPath().equals("custom"))
			((GramActivity) getContext()).showImageSourceDialog(GramActivity.MODE_STICKER);
		else
			listener.onArtworkUpdated(artwork);
	}
}
