/*
 * Makes a 130x130 thumbnail of an artwork's local image on a background thread and writes it
 * beside the original as "thumb.<name>". Any exception, including a file that fails to decode,
 * sets the artwork's download status to 3, resets its progress and saves that status through
 * ArtworkDatabase.
 */
package com.sybero.gram.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.sybero.gram.artwork.Artwork;
import com.sybero.gram.artwork.ArtworkDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

/**
 * Thread that resizes the image and saves it as the local Thumbnail.
 * 
 */
public final class ThumbnailThread extends Thread {

	Artwork artwork;
	ArtworkDatabase database = null;

	public ThumbnailThread(Artwork artwork, ArtworkDatabase database) {
		this.artwork = artwork;
		this.database = database;
	}

	@Override
	public final void run() {

		try {

			String localPath = artwork.getLocalPath();

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inScaled = false;
			// decodeFile returns null for a missing or unreadable file; getWidth then throws, and
			// the catch below handles it.
			Bitmap bitmap = BitmapFactory.decodeFile(localPath, opts);

			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			// Scale to 130x130 unless the image already has that size
			if (130 == width && 130 == height) {
				bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			}
			else {
				// calculate the scale
				float scaleWidth = ((float) 130) / width;
				// Each axis is scaled on its own, so the aspect ratio is not kept: a 260x130 image
				// gets 0.5 and 1.0, and both sides end at 130.
				float scaleHeight = ((float) 130) / height;

				// create a matrix for the manipulation
				Matrix matrix = new Matrix();
				// resize the bit map
				matrix.postScale(scaleWidth, scaleHeight);

				bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
			}

			File bitmapFile = new File(localPath);
			// For example, /pics/a.jpg becomes /pics/thumb.a.jpg.
			File thumbFile = new File(bitmapFile.getParent() + "/thumb." + bitmapFile.getName());
			FileOutputStream out = new FileOutputStream(thumbFile);
			Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;

			// The extension check ignores case. Any other name is saved as PNG, where the quality
			// of 100 has no effect.
			if (bitmapFile.getName().toUpperCase(Locale.US).endsWith("JPG") ||
					bitmapFile.getName().toUpperCase(Locale.US).endsWith("JPEG")) {
				format = Bitmap.CompressFormat.JPEG;
			}

			try {
				bitmap.compress(format, 100, out);
				out.flush();
			} finally {
				out.close();
			}
			bitmap.recycle();

		}
		catch (Exception e) {
			artwork.setDownloadStatus(3);
			artwork.resetProgress();
			ArtworkDatabase.updateDownloadStatus(artwork);

		}

		super.run();
	}

}
