package com.sybero.gram.control.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

// Compile-only shell: the editor issue writes it.
public class DrawerContainer extends LinearLayout {
	public DrawerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void showNext(View panel) { throw new UnsupportedOperationException("not yet written"); }
	public final void showPrevious(View panel) { throw new UnsupportedOperationException("not yet written"); }
	public final void showPanel(View panel) { throw new UnsupportedOperationException("not yet written"); }
	public final void pushPanel(View panel) { throw new UnsupportedOperationException("not yet written"); }
	public final void restorePanel(View panel) { throw new UnsupportedOperationException("not yet written"); }
}
