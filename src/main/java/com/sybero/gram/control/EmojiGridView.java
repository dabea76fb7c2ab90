/*
 * Sets up the emoji grid. The constructor reads the file names under the emoji assets folder once
 * into items, then sets 48 dp columns with AUTO_FIT, so the column count follows the width.
 * ImageAdapter receives this view, with its sizes and cache, to draw the cells.
 */
package com.sybero.gram.control;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.GridView;

import com.sybero.gram.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The grid of emoji images (the files under assets/emoji), drawn by ImageAdapter.
 */
public class EmojiGridView extends GridView {
	ArrayList<String> items;
	int cellSize;
	int padding;
	/** The size of an emoji put into text. */
	int iconSize;
	/**
	 * Starts empty; nothing in this class fills it.
	 */
	HashMap<String, BitmapDrawable> drawableCache = new HashMap<String, BitmapDrawable>();

	public EmojiGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		items = AppUtils.listAssetFiles("emoji", "", context);
		cellSize = AppUtils.dpToPx(getResources(), 48);
		padding = AppUtils.dpToPx(getResources(), 8);
		iconSize = AppUtils.dpToPx(getResources(), 32);
		setColumnWidth(cellSize);
		setNumColumns(AUTO_FIT);
		setAdapter(new ImageAdapter(this));
	}
}
