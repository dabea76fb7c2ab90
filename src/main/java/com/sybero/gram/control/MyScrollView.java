package com.sybero.gram.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

// Compile-only shell: the editor issue writes it.
public class MyScrollView extends ScrollView {
	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
