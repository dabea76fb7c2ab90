package com.sybero.gram.control;

import android.content.Context;
import android.widget.LinearLayout;

// Compile-only shell: the editor issue writes it.
public class ToolPanel extends LinearLayout {
	EditControlCallback listener;

	public ToolPanel(Context context) {
		super(context);
	}

	public final void setListener(EditControlCallback listener) { this.listener = listener; }
	public final void refresh() { }
	public final void reload() { }
	public final boolean canGoBack() { throw new UnsupportedOperationException("not yet written"); }
	public final void goBack() { throw new UnsupportedOperationException("not yet written"); }
	public final void showColor(int color) { }
	public final void showScale(int scale) { }
	public final void showStyle(int style) { }
	public final void showShadow(float radius, float dx, float dy, int color) { }
}
