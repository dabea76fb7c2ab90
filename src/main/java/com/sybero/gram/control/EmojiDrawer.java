package com.sybero.gram.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// Compile-only shell: the editor issue writes it.
public class EmojiDrawer extends LinearLayout {
	TextInsertListener listener;

	public EmojiDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setListener(TextInsertListener listener) { this.listener = listener; }
}
