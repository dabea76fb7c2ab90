package com.sybero.gram.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

// Compile-only shell: the editor issue writes it.
public class EmojiGridHost extends FrameLayout {
	EmojiGridView grid;

	public EmojiGridHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
