/*
 * Places an EmojiGridView in a FrameLayout and handles its item clicks. A click builds one img tag
 * whose source is the clicked position; for example, position 7 gives <img src="7"/>.
 * Html.fromHtml turns the tag into styled text through HtmlImageGetter, and the result goes to
 * listener.insertText. Clicks are ignored while no listener is set.
 */
package com.sybero.gram.control;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * Holds the emoji grid; a picked emoji goes to the listener as text holding its image.
 */
public class EmojiGridHost extends FrameLayout implements AdapterView.OnItemClickListener {
	EmojiGridView grid;
	TextInsertListener listener;

	public EmojiGridHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		grid = new EmojiGridView(context, null);
		grid.setOnItemClickListener(this);
		addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * The image's source is the item's position, which HtmlImageGetter reads back.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null)
			listener.insertText(Html.fromHtml("<img src=\"" + position + "\"/>", new HtmlImageGetter(this), null));
	}
}
