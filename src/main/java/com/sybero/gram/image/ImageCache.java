/*
 * Keeps decoded drawables in a plain map keyed by file path. get answers null for a path never
 * put, put replaces any earlier entry for that path, and clear empties the map.
 */
package com.sybero.gram.image;

import android.graphics.drawable.BitmapDrawable;

import java.util.HashMap;

/**
 * Decoded thumbnails kept by their file path for the life of an adapter.
 */
public final class ImageCache {
	final HashMap<String, BitmapDrawable> drawables = new HashMap<String, BitmapDrawable>();

	public final BitmapDrawable get(String path) {
		return this.drawables.get(path);
	}

	public final void put(String path, BitmapDrawable drawable) {
		this.drawables.put(path, drawable);
	}

	public final void clear() {
		this.drawables.clear();
	}
}
