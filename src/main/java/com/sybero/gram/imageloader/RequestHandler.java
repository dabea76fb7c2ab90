/*
 * Base for the sources Dispatcher tries in order: canHandle decides whether a handler takes the
 * request, and load returns a Result. The two decode helpers turn a local file or a stream into a
 * bitmap sampled down for the target. The stream decode reads the whole input into memory once,
 * measures it with a bounds-only pass, then decodes again with a power-of-two sample size.
 */
package com.sybero.gram.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the requests of the uris it can handle.
 */
abstract class RequestHandler {
	RequestHandler(Context context) {
	}

	public abstract boolean canHandle(Request data);

	public abstract Result load(Request request) throws IOException;

	/** Decodes the local file of a file: uri. */
	final Bitmap decode(Request request) throws IOException {
		InputStream in = new FileInputStream(request.uri.getPath());
		try {
			return decode(in, request);
		} finally {
			in.close();
		}
	}

	/**
	 * Decodes an image, halved while its shorter side stays at least the longer side of the target
	 * (so a turn by its EXIF rotation still covers the target).
	 */
	static Bitmap decode(InputStream in, Request request) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// The bytes are buffered because both BitmapFactory passes need the same data, while a
		// stream can only be read once.
		for (int read; (read = in.read(buffer)) != -1;) {
			out.write(buffer, 0, read);
		}
		byte[] data = out.toByteArray();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		int side = Math.min(options.outWidth, options.outHeight);
		int target = Math.max(request.targetWidth, request.targetHeight);
		// Trace: a 4000x3000 image with a 150x150 target has side 3000. Dividing by 2, 4, 8 and 16
		// keeps it at least 150, but 3000/32 = 93 does not, so inSampleSize ends at 16, about
		// 250x187. A target of 0 keeps the sample size at 1.
		while (target > 0 && side / (options.inSampleSize * 2) >= target) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// A null from the second decode means the bytes were not a decodable image. It becomes an
		// IOException, which Dispatcher logs before calling error().
		if (bitmap == null) {
			throw new IOException("Not an image: " + request.uri);
		}
		return bitmap;
	}
}
