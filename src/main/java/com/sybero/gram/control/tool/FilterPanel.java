package com.sybero.gram.control.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.LinearLayout;

import com.sybero.gram.artwork.ArtworkListener;

// Compile-only shell: the finish issue writes it.
public class FilterPanel extends LinearLayout {
	public FilterPanel(Context context) {
		super(context);
	}

	public final void setListener(ArtworkListener listener) { throw new UnsupportedOperationException("not yet written"); }
	public final void setThumbnail(Bitmap thumbnail) { throw new UnsupportedOperationException("not yet written"); }
	public final void onShow() { throw new UnsupportedOperationException("not yet written"); }
	public final void release() { throw new UnsupportedOperationException("not yet written"); }
}
