/*
 * Request handler for "file" URIs. It decodes the image through the base class and reports it as
 * loaded from disk, together with the clockwise rotation read from the file's EXIF orientation
 * tag.
 */
package com.sybero.gram.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;

import java.io.IOException;

final class ExifRequestHandler extends RequestHandler {
	ExifRequestHandler(Context context) {
		super(context);
	}

	@Override
	public boolean canHandle(Request data) {
		return "file".equals(data.uri.getScheme());
	}

	@Override
	public Result load(Request request) throws IOException {
		// Decoding happens before the EXIF read, so a decode failure throws before the file's
		// metadata is opened.
		final Bitmap source = decode(request);
		final LoadedFrom loadedFrom = LoadedFrom.DISK;
		final String filePath = request.uri.getPath();
		int exifRotation = 0;
		// A missing tag reads as ORIENTATION_NORMAL. That, flips, transposes and any other value
		// all leave the rotation at 0; for example, ORIENTATION_ROTATE_270 gives 270.
		ExifInterface exifInterface = new ExifInterface(filePath);
		int orientation = exifInterface.getAttributeInt(
				ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL);

		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			exifRotation = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			exifRotation = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			exifRotation = 270;
			break;
		}
		return new Result(source, loadedFrom, exifRotation);
	}
}
