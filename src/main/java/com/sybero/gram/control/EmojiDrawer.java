/*
 * Places an EmojiGridHost that fills the drawer. setListener hands the insert listener down to it,
 * and until it is called, picked emoji are ignored.
 */
package com.sybero.gram.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The emoji panel of the text input.
 */
public class EmojiDrawer extends LinearLayout {
	final EmojiGridHost host;

	public EmojiDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		host = new EmojiGridHost(context, null);
		addView(host, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public final void setListener(TextInsertListener listener) {
		host.listener = listener;
	}
}
