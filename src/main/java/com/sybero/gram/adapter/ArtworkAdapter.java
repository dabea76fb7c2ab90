/*
 * Base list adapter over artwork categories where only the category at selectedIndex supplies
 * rows. Subclasses fill categories in reload and draw rows in getView. They then call super.reload
 * so the selection is pulled back into range before the list is notified.
 */
package com.sybero.gram.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sybero.gram.artwork.Artwork;
import com.sybero.gram.artwork.ArtworkPack;

import java.util.ArrayList;

public class ArtworkAdapter extends BaseAdapter {
	
	Context context = null;
	ArrayList<ArtworkPack> categories = null;
	/**
	 * Not clamped on set; getCount and getSelectedLabel check it and fall back to no rows or a
	 * blank label.
	 */
	int selectedIndex = 0;

	public ArtworkAdapter(Context context) {
		this.context = context;	
		categories = new ArrayList<ArtworkPack>();
	}
	
	/**
	 * Example: with 3 categories and selectedIndex 4 the index becomes 2; with no categories it
	 * becomes -1, which getCount reports as zero rows.
	 */
	public void reload() {
		// Keep the selection within the reloaded categories
		if (selectedIndex > 0 && selectedIndex >= categories.size())
			selectedIndex = categories.size() - 1;
	}
	
	public final ArrayList<ArtworkPack> getCategories() {
		return categories;
	}

	@Override
	public int getCount() {
		if (categories.size() <= 0 || (selectedIndex < 0 || selectedIndex >= categories.size()))
			return 0;
		return categories.get(selectedIndex).getArtworks().size();
	}

	@Override
	public Object getItem(int position) {
		return getArtwork(position);
	}

	/**
	 * No range check here, so callers must keep position below getCount.
	 */
	public final Artwork getArtwork(int position) {
		return categories.get(selectedIndex).getArtworks().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
	
	public final void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}
	
	public void release() {
		categories.clear();
		categories = null;
	}
	
	public final String getSelectedLabel()
	{
		if (categories.size() <= 0 || (selectedIndex < 0 || selectedIndex >= categories.size()))
			return " ";
		return categories.get(selectedIndex).getTitle() + "  ";
	}
}
