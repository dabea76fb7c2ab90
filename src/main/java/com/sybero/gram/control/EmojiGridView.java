package com.sybero.gram.control;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.HashMap;

// Compile-only shell: the editor issue writes it.
public class EmojiGridView extends GridView {
	ArrayList<String> items = new ArrayList<String>();
	int cellSize;
	int padding;
	int iconSize;
	HashMap<String, BitmapDrawable> drawableCache = new HashMap<String, BitmapDrawable>();

	public EmojiGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
