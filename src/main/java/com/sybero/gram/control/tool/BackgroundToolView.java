/*
 * Background chooser with two adapters behind one spinner: the pack list holds the background
 * packs followed by the colour packs. showPack maps a spinner position to one adapter and a pack
 * in it, then puts that adapter in the row. reload rebuilds the list, and refresh also returns to
 * position 0.
 */
package com.sybero.gram.control.tool;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.sybero.gram.GramActivity;
import com.sybero.gram.adapter.ArtworkAdapter;
import com.sybero.gram.adapter.BackgroundAdapter;
import com.sybero.gram.adapter.ColorAdapter;
import com.sybero.gram.artwork.Artwork;
import com.sybero.gram.artwork.ArtworkPack;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The background tool: the background packs, then the colour packs, in one pack choice, and the
 * chosen pack's row. The local pack starts with the custom item, which asks for a photo.
 */
public class BackgroundToolView extends ArtworkPanel {
	final ColorAdapter colors;

	public BackgroundToolView(Context context) {
		// An empty pack list is passed up; reload fills it.
		super(context, new BackgroundAdapter(context), new ArrayList<ArtworkPack>());
		colors = new ColorAdapter(context);
	}

	/**
	 * Reads the packs again, keeping the chosen one.
	 */
	public final void reload() {
		adapter.reload();
		addCustom(adapter, 0);
		colors.reload();
		packs.clear();
		// Order matters: showPack counts the background packs to split positions.
		packs.addAll(adapter.getCategories());
		packs.addAll(colors.getCategories());
		packAdapter.notifyDataSetChanged();
	}

	/**
	 * Reads the packs again and goes back to the first.
	 */
	public final void refresh() {
		reload();
		packView.setSelection(0);
		showPack(0);
	}

	@Override
	public final void release() {
		super.release();
		packs.clear();
		colors.release();
	}

	/**
	 * Puts the custom item first in the local pack of the adapter, when there is one.
	 */
	static void addCustom(ArtworkAdapter adapter, int type) {
		// type is 0 for backgrounds and 1 for stickers; with no local pack of that type, nothing
		// is added.
		int index = adapter.getCategories().indexOf(new ArtworkPack("local", "", type));
		if (index < 0)
			return;
		try {
			JSONObject json = new JSONObject();
			json.put("id", "custom");
			json.put("packId", "local");
			json.put("title", "custom");
			json.put("downloadUrl", "custom");
			json.put("artworkType", type);
			// Index 0 puts the custom item first in the local pack's row; if any step throws, the
			// exception is printed and the method returns.
			adapter.getCategories().get(index).getArtworks().add(0, new Artwork(json));
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void showPack(int index) {
		int count = adapter.getCategories().size();
		ArtworkAdapter shown = index < count ? adapter : colors;
		// With three background packs, position 1 shows background pack 1 and position 4 shows
		// colour pack 1.
		shown.setSelectedIndex(index < count ? index : index - count);
		thumbnails.setAdapter(shown);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		showPack(position);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row may hold either adapter, so the artwork comes from whichever one it shows. A
		// pick here does not close the panel.
		Artwork artwork = ((ArtworkAdapter) thumbnails.getAdapter()).getArtwork(position);
		if (artwork.getLocalPath().equals("custom"))
			((GramActivity) getContext()).showImageSourceDialog(GramActivity.MODE_BACKGROUND);
		else
			listener.onArtworkUpdated(artwork);
	}
}
