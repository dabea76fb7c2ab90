/*
 * Base for the artwork choosers: a spinner over the pack list and a HorizontalListView of the
 * chosen pack, both backed by one ArtworkAdapter. A spinner choice sets the adapter's selected
 * pack and resets the row; a row pick goes to the ArtworkListener, which must be set before use.
 * Subclasses may pass their own pack list and replace the handlers.
 */
package com.sybero.gram.control.tool;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.sybero.gram.R;
import com.sybero.gram.adapter.ArtworkAdapter;
import com.sybero.gram.adapter.CategoryAdapter;
import com.sybero.gram.artwork.ArtworkListener;
import com.sybero.gram.artwork.ArtworkPack;
import com.sybero.gram.control.HorizontalListView;

import java.util.ArrayList;

/**
 * A pack choice over the chosen pack's row. A pick, or back, goes to the listener.
 */
abstract class ArtworkPanel extends LinearLayout implements AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener, View.OnClickListener {
	final ArtworkAdapter adapter;
	/** The packs the choice lists: the adapter's own unless a panel lists more. */
	final ArrayList<ArtworkPack> packs;
	final CategoryAdapter packAdapter;
	final Spinner packView;
	final HorizontalListView thumbnails;
	ArtworkListener listener;

	ArtworkPanel(Context context, ArtworkAdapter adapter) {
		// By default the spinner shows the adapter's own categories list.
		this(context, adapter, adapter.getCategories());
	}

	ArtworkPanel(Context context, ArtworkAdapter adapter, ArrayList<ArtworkPack> packs) {
		super(context);
		setOrientation(VERTICAL);
		inflate(context, R.layout.layout_tool_artwork, this);
		this.adapter = adapter;
		this.packs = packs;
		// Whenever packs changes, onShow or a subclass notifies packAdapter.
		packAdapter = new CategoryAdapter(context, packs);
		packView = (Spinner) findViewById(R.id.tool_spinner_pack);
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
	 * The row lets go of the adapter first, so no later layout reads the released lists.
	 */
	public void release() {
		thumbnails.setAdapter(null);
		adapter.release();
	}

	/**
	 * Reads the installed packs again each time the panel is shown.
	 */
	public final void onShow() {
		adapter.reload();
		packAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		listener.onArtworkUpdated(adapter.getArtwork(position));
		// After a pick the listener is also told to show its main panel, which closes the panel;
		// subclasses that override this do not do so.
		listener.showMainPanel();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		adapter.setSelectedIndex(position);
		// Reassigning the adapter resets the row to the first item of the new pack.
		thumbnails.setAdapter(adapter);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Back returns to the menu.
	 */
	@Override
	public void onClick(View v) {
		listener.showMainPanel();
	}
}
