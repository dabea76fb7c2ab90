/*
 * Value a handler returns. Dispatcher.transform applies exifRotation in degrees, and loadedFrom is
 * passed on to the action.
 */
package com.sybero.gram.imageloader;

import android.graphics.Bitmap;

/**
 * A decoded image, where it came from, and the rotation its EXIF data asks for.
 */
final class Result {
	final Bitmap bitmap;
	final LoadedFrom loadedFrom;
	final int exifRotation;

	Result(Bitmap bitmap, LoadedFrom loadedFrom, int exifRotation) {
		this.bitmap = bitmap;
		this.loadedFrom = loadedFrom;
		this.exifRotation = exifRotation;
	}
}
