package com.sybero.gram.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

// Compile-only shell: the store issue writes it.
final class ImageSetter {
	static void setImage(ImageView target, Context context, Bitmap bitmap, LoadedFrom from, int memoryPolicy,
			boolean debugging) { throw new UnsupportedOperationException("not yet written"); }
}
