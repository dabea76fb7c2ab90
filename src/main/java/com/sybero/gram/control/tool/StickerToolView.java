package com.sybero.gram.control.tool;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.sybero.gram.GramActivity;
import com.sybero.gram.R;
import com.sybero.gram.adapter.ArtworkAdapter2;
import com.sybero.gram.adapter.CategoryAdapter;
import com.sybero.gram.artwork.Artwork;
import com.sybero.gram.artwork.ArtworkListener;
import com.sybero.gram.control.HorizontalListView;

/**
 * The sticker tool: the pack choice and the chosen pack's row. The local pack starts with the
 * custom item, which asks for a photo.
 */
public class StickerToolView extends LinearLayout implements AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener, View.OnClickListener {
	final ArtworkAdapter2 stickers;
	final CategoryAdapter packAdapter;
	final Spinner packView;
	final HorizontalListView thumbnails;
	ArtworkListener listener;

	public StickerToolView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		inflate(context, R.layout.layout_tool_artwork, this);
		stickers = new ArtworkAdapter2(context);
		packAdapter = new CategoryAdapter(context, stickers.getCategories());
		packView = (Spinner) findViewById(R.id.tool_spinner_pack);
		packView.setAdapter(packAdapter);
		packView.setOnItemSelectedListener(this);
		thumbnails = (HorizontalListView) findViewById(R.id.tool_listview_thumbnails);
		thumbnails.setAdapter(stickers);
		thumbnails.setOnItemClickListener(this);
		findViewById(R.id.tool_textview_back).setOnClickListener(this);
	}

	public final void setListener(ArtworkListener listener) {
		this.listener = listener;
	}

	/**
	 * Reads the packs again, keeping the chosen one.
	 */
	public final void reload() {
		stickers.reload();
		BackgroundToolView.addCustom(stickers, 1);
		packAdapter.notifyDataSetChanged();
	}

	/**
	 * Reads the packs again and goes back to the first.
	 */
	public final void refresh() {
		reload();
		packView.setSelection(0);
		stickers.setSelectedIndex(0);
	}

	public final void release() {
		thumbnails.setAdapter(null);
		stickers.release();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		stickers.setSelectedIndex(position);
		thumbnails.setAdapter(stickers);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Artwork artwork = stickers.getArtwork(position);
		if (artwork.getLocalPath().equals("custom"))
			((GramActivity) getContext()).showImageSourceDialog(GramActivity.MODE_STICKER);
		else
			listener.onArtworkUpdated(artwork);
	}

	/**
	 * Back returns to the editor's menu.
	 */
	@Override
	public void onClick(View v) {
		listener.notifyChanged();
	}
}
