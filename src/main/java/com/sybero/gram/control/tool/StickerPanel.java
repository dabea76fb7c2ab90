package com.sybero.gram.control.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.sybero.gram.R;
import com.sybero.gram.adapter.CategoryAdapter;
import com.sybero.gram.adapter.FilterAdapter;
import com.sybero.gram.artwork.ArtworkListener;
import com.sybero.gram.control.HorizontalListView;

/**
 * The filter panel of the finish screen: the filter packs and the chosen pack's row, each filter
 * drawn over a thumbnail of the picture. A pick, or back, goes to the listener.
 */
public class StickerPanel extends LinearLayout implements AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener, View.OnClickListener {
	final FilterAdapter adapter;
	final CategoryAdapter packAdapter;
	final HorizontalListView thumbnails;
	ArtworkListener listener;

	public StickerPanel(Context context) {
		super(context);
		setOrientation(VERTICAL);
		inflate(context, R.layout.layout_tool_artwork, this);
		adapter = new FilterAdapter(context);
		packAdapter = new CategoryAdapter(context, adapter.getCategories());
		Spinner packView = (Spinner) findViewById(R.id.tool_spinner_pack);
		packView.setAdapter(packAdapter);
		packView.setOnItemSelectedListener(this);
		thumbnails = (HorizontalListView) findViewById(R.id.tool_listview_thumbnails);
		thumbnails.setAdapter(adapter);
		thumbnails.setOnItemClickListener(this);
		findViewById(R.id.tool_textview_back).setOnClickListener(this);
	}

	public final void setListener(ArtworkListener listener) {
		this.listener = listener;
	}

	/**
	 * The picture's thumbnail that each filter is drawn over.
	 */
	public final void setThumbnail(Bitmap thumbnail) {
		adapter.setBackground(thumbnail);
	}

	/**
	 * Reads the installed filters again each time the panel is shown.
	 */
	public final void onShow() {
		adapter.reload();
		packAdapter.notifyDataSetChanged();
	}

	/**
	 * The row lets go of the adapter first, so no later layout reads the released lists.
	 */
	public final void release() {
		thumbnails.setAdapter(null);
		adapter.release();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		adapter.setSelectedIndex(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		listener.onArtworkUpdated(adapter.getArtwork(position));
		listener.notifyChanged();
	}

	/**
	 * Back returns to the finish screen's menu.
	 */
	@Override
	public void onClick(View v) {
		listener.notifyChanged();
	}
}
