package com.sybero.gram.imageloader;

import android.graphics.Bitmap;

// Compile-only shell: the store issue writes it.
final class Result {
	Result(Bitmap bitmap, LoadedFrom loadedFrom, int exifRotation) { throw new UnsupportedOperationException("not yet written"); }
}
