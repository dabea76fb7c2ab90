package com.sybero.gram.control;

import android.content.Context;
import android.widget.LinearLayout;

// Compile-only shell: the editor issue writes it.
public class ToolPanel extends LinearLayout {
	public ToolPanel(Context context) {
		super(context);
	}

	public final void setListener(EditControlCallback listener) { throw new UnsupportedOperationException("not yet written"); }
	public final void refresh() { throw new UnsupportedOperationException("not yet written"); }
	public final void reload() { throw new UnsupportedOperationException("not yet written"); }
	public final boolean canGoBack() { throw new UnsupportedOperationException("not yet written"); }
	public final void goBack() { throw new UnsupportedOperationException("not yet written"); }
	public final void showColor(int color) { throw new UnsupportedOperationException("not yet written"); }
	public final void showScale(int scale) { throw new UnsupportedOperationException("not yet written"); }
	public final void showStyle(int style) { throw new UnsupportedOperationException("not yet written"); }
	public final void showShadow(float radius, float dx, float dy, int color) { throw new UnsupportedOperationException("not yet written"); }
}
