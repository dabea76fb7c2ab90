package com.sybero.gram.control.tool;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.sybero.gram.GramActivity;
import com.sybero.gram.R;
import com.sybero.gram.adapter.ArtworkAdapter;
import com.sybero.gram.adapter.BackgroundAdapter;
import com.sybero.gram.adapter.CategoryAdapter;
import com.sybero.gram.adapter.ColorAdapter;
import com.sybero.gram.artwork.Artwork;
import com.sybero.gram.artwork.ArtworkListener;
import com.sybero.gram.artwork.ArtworkPack;
import com.sybero.gram.control.HorizontalListView;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The background tool: the background packs, then the colour packs, in one pack choice, and the
 * chosen pack's row. The local pack starts with the custom item, which asks for a photo.
 */
public class BackgroundToolView extends LinearLayout implements AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener, View.OnClickListener {
	final BackgroundAdapter backgrounds;
	final ColorAdapter colors;
	final ArrayList<ArtworkPack> packs = new ArrayList<ArtworkPack>();
	final CategoryAdapter packAdapter;
	final Spinner packView;
	final HorizontalListView thumbnails;
	ArtworkListener listener;

	public BackgroundToolView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		inflate(context, R.layout.layout_tool_artwork, this);
		backgrounds = new BackgroundAdapter(context);
		colors = new ColorAdapter(context);
		packAdapter = new CategoryAdapter(context, packs);
		packView = (Spinner) findViewById(R.id.tool_spinner_pack);
		packView.setAdapter(packAdapter);
		packView.setOnItemSelectedListener(this);
		thumbnails = (HorizontalListView) findViewById(R.id.tool_listview_thumbnails);
		thumbnails.setAdapter(backgrounds);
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
		backgrounds.reload();
		addCustom(backgrounds, 0);
		colors.reload();
		packs.clear();
		packs.addAll(backgrounds.getCategories());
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

	public final void release() {
		thumbnails.setAdapter(null);
		packs.clear();
		backgrounds.release();
		colors.release();
	}

	/**
	 * Puts the custom item first in the local pack of the adapter, when there is one.
	 */
	static void addCustom(ArtworkAdapter adapter, int type) {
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
			adapter.getCategories().get(index).getArtworks().add(0, new Artwork(json));
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void showPack(int index) {
		int count = backgrounds.getCategories().size();
		ArtworkAdapter adapter = index < count ? backgrounds : colors;
		adapter.setSelectedIndex(index < count ? index : index - count);
		thumbnails.setAdapter(adapter);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		showPack(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Artwork artwork = ((ArtworkAdapter) thumbnails.getAdapter()).getArtwork(position);
		if (artwork.getLocalPath().equals("custom"))
			((GramActivity) getContext()).showImageSourceDialog(GramActivity.MODE_BACKGROUND);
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
