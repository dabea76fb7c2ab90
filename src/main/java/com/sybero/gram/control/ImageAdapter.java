/*
 * Supplies the emoji grid with one ImageView per path in the grid's items, and uses the position
 * as both the item and the id. Drawables are looked up in the grid's drawableCache by path, loaded
 * from assets only on a miss, and then stored so later calls reuse them.
 */
package com.sybero.gram.control;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sybero.gram.image.ScaledBitmapDrawable;
import com.sybero.gram.util.BitmapUtil;

import java.io.IOException;

/**
 * 
 * An adapter which loads, caches and returns the {@link BitmapDrawable} of an item.
 */
final class ImageAdapter extends BaseAdapter {

	final EmojiGridView grid;

	public ImageAdapter(EmojiGridView emojiGridView) {
		this.grid = emojiGridView;
	}

	@Override
	public final int getCount() {
		return grid.items != null ? grid.items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;

		// New views are sized cellSize - padding in each direction; recycled views keep the size
		// they already have.
		if (convertView == null) { // if it's not recycled, initialize some
			// attributes
			imageView = new ImageView(grid.getContext());

			AbsListView.LayoutParams params = new AbsListView.LayoutParams(grid.cellSize - grid.padding, grid.cellSize - grid.padding);

			imageView.setLayoutParams(params);
		} else {
			imageView = (ImageView) convertView;
		}

		String path = grid.items.get(position);

		BitmapDrawable drawable = grid.drawableCache.get(path);

		// If loading throws IOException, nothing is cached and the view gets a null drawable, so
		// the load is tried again on the next call for that path.
		if (drawable == null) {
			try {
				// Load the scaled drawable and cache it.
				ScaledBitmapDrawable scaled = BitmapUtil.loadAssetDrawable(grid.getResources(), path);
				drawable = scaled;
				grid.drawableCache.put(path, scaled);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		imageView.setImageDrawable(drawable);
		return imageView;
	}
}
