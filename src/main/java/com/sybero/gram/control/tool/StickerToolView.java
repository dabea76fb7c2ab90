package com.sybero.gram.control.tool;

import android.content.Context;
import android.widget.LinearLayout;

import com.sybero.gram.artwork.ArtworkListener;

// Compile-only shell: the editor issue writes it.
public class StickerToolView extends LinearLayout {
	ArtworkListener listener;

	public StickerToolView(Context context) {
		super(context);
	}

	public final void setListener(ArtworkListener listener) { this.listener = listener; }
	public final void refresh() { }
	public final void reload() { }
	public final void release() { }
}
