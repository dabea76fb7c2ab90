package com.sybero.gram.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

// Compile-only shell: the editor issue writes it.
public class AddView extends FrameLayout {
	public static int adCount = 0;

	public AddView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void clearIfLimitReached() { throw new UnsupportedOperationException("not yet written"); }
}
