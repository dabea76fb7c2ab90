/*
 * Wraps the bitmap in a new BitmapDrawable built from the context's resources and sets it on the
 * target view directly.
 */
package com.sybero.gram.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded bitmap on its view, at once (no fade).
 */
final class ImageSetter {
	static void setImage(ImageView target, Context context, Bitmap bitmap, LoadedFrom from, int memoryPolicy,
			boolean skipMemoryCache) {
		target.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
	}
}
