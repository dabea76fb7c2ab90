// Stand-in for the com.mobi.crop crop screen: with no UI, it decodes the source uri (file: or
// content:), cuts the centred square (when asked for a square), scales it down to the maximum size and
// writes it to the output uri (PNG for a .png name or a PNG source, else JPEG). It finishes with
// RESULT_OK and the output uri, or with result 404 and the Throwable under "error".
package com.mobi.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		try {
			Uri output = crop(intent);
			Intent result = new Intent();
			result.putExtra(MediaStore.EXTRA_OUTPUT, output);
			setResult(RESULT_OK, result);
		} catch (Exception | OutOfMemoryError e) {
			Intent result = new Intent();
			result.putExtra(Crop.EXTRA_ERROR, e);
			setResult(Crop.RESULT_ERROR, result);
		}
		finish();
	}

	@SuppressWarnings("deprecation")
	private Uri crop(Intent intent) throws IOException {
		Uri source = intent.getData();
		Uri output = (Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (source == null) {
			throw new IOException("No image to crop");
		}
		if (output == null) {
			throw new IOException("No output for the cropped image");
		}
		boolean square = intent.getIntExtra(Crop.EXTRA_ASPECT_X, 0) > 0
				&& intent.getIntExtra(Crop.EXTRA_ASPECT_X, 0) == intent.getIntExtra(Crop.EXTRA_ASPECT_Y, 0);
		int maxX = intent.getIntExtra(Crop.EXTRA_MAX_X, 0);
		int maxY = intent.getIntExtra(Crop.EXTRA_MAX_Y, 0);

		// First the size, to decode no more pixels than the result needs.
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		decode(source, bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			throw new IOException("Could not read the image");
		}
		int regionWidth = square ? Math.min(bounds.outWidth, bounds.outHeight) : bounds.outWidth;
		int regionHeight = square ? regionWidth : bounds.outHeight;
		float scale = scaleFor(regionWidth, regionHeight, maxX, maxY);
		int targetWidth = Math.max(1, Math.round(regionWidth * scale));
		int targetHeight = Math.max(1, Math.round(regionHeight * scale));

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (regionWidth / (options.inSampleSize * 2) >= targetWidth
				&& regionHeight / (options.inSampleSize * 2) >= targetHeight) {
			options.inSampleSize *= 2;
		}
		Bitmap decoded = decode(source, options);
		if (decoded == null) {
			throw new IOException("Could not decode the image");
		}

		// The centred region of the decoded (possibly subsampled) image.
		int width = decoded.getWidth();
		int height = decoded.getHeight();
		int cutWidth = square ? Math.min(width, height) : width;
		int cutHeight = square ? cutWidth : height;
		Bitmap cut = Bitmap.createBitmap(decoded, (width - cutWidth) / 2, (height - cutHeight) / 2,
				cutWidth, cutHeight);
		Bitmap result = cut;
		if (cutWidth != targetWidth || cutHeight != targetHeight) {
			result = Bitmap.createScaledBitmap(cut, targetWidth, targetHeight, true);
		}

		boolean png = isPng(output, bounds.outMimeType);
		OutputStream out = open(output);
		try {
			if (!result.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out)) {
				throw new IOException("Could not write the cropped image");
			}
		} finally {
			out.close();
		}
		if (result != cut) {
			result.recycle();
		}
		if (cut != decoded) {
			cut.recycle();
		}
		decoded.recycle();
		return output;
	}

	/** The factor (at most 1) that brings a width x height image within maxX x maxY. */
	private static float scaleFor(int width, int height, int maxX, int maxY) {
		float scale = 1f;
		if (maxX > 0 && width > maxX) {
			scale = Math.min(scale, (float) maxX / width);
		}
		if (maxY > 0 && height > maxY) {
			scale = Math.min(scale, (float) maxY / height);
		}
		return scale;
	}

	private static boolean isPng(Uri output, String sourceMimeType) {
		String name = output.getLastPathSegment();
		name = name == null ? "" : name.toLowerCase(java.util.Locale.US);
		if (name.endsWith(".png")) {
			return true;
		}
		if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
			return false;
		}
		return "image/png".equals(sourceMimeType);
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
		InputStream in = "file".equals(uri.getScheme())
				? new FileInputStream(uri.getPath())
				: getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new FileNotFoundException("Could not open " + uri);
		}
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	private OutputStream open(Uri uri) throws IOException {
		if ("file".equals(uri.getScheme())) {
			File file = new File(uri.getPath());
			File parent = file.getParentFile();
			if (parent != null && !parent.isDirectory()) {
				parent.mkdirs();
			}
			return new FileOutputStream(file);
		}
		OutputStream out = getContentResolver().openOutputStream(uri);
		if (out == null) {
			throw new FileNotFoundException("Could not write " + uri);
		}
		return out;
	}
}
