package com.sybero.gram.control.tool;

import android.content.Context;
import android.widget.LinearLayout;

import com.sybero.gram.artwork.ArtworkListener;

// Compile-only shell: the editor issue writes it.
public class StickerToolView extends LinearLayout {
	public StickerToolView(Context context) {
		super(context);
	}

	public final void setListener(ArtworkListener listener) { throw new UnsupportedOperationException("not yet written"); }
	public final void refresh() { throw new UnsupportedOperationException("not yet written"); }
	public final void reload() { throw new UnsupportedOperationException("not yet written"); }
	public final void release() { throw new UnsupportedOperationException("not yet written"); }
}
