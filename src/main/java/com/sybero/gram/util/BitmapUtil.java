/*
 * Builds drawables and bitmaps from a solid color, bundled assets, file paths or content URIs.
 * loadDrawable picks a source from the path: two reserved names map to app resources, assets go to
 * loadAssetDrawable, and existing files are decoded at full size in ARGB_8888 and wrapped in
 * ScaledBitmapDrawable. decodeBitmap turns a content URI into a file path when MediaStore has one,
 * and otherwise reads through the content resolver. Stream decoding goes through decodeStream.
 */
package com.sybero.gram.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;

import com.sybero.gram.R;
import com.sybero.gram.image.ScaledBitmapDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Common utility methods to create/load Bitmaps.
 * 
 */
public final class BitmapUtil {

	public static BitmapDrawable createColorDrawable(Resources res, int color) {
		// A 5x5 bitmap is enough because every pixel gets the same color.
		Bitmap bitmap = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(color);
		return new BitmapDrawable(res, bitmap);
	}

	public static BitmapDrawable loadDrawable(Resources res, String localPath, boolean isAsset) {
		try {
			Bitmap bitmap = null;
			// These reserved names are checked before isAsset, so they return the resource
			// drawables even when isAsset is true.
			if (localPath.equals("custom")) {
				return (BitmapDrawable) res.getDrawable(R.drawable.ic_custom);
			}
			else if (localPath.equals("none")) {
				return (BitmapDrawable) res.getDrawable(R.drawable.ic_remove);
			}
			else if (isAsset) {
				return loadAssetDrawable(res, localPath);
			}
			else if (new File(localPath).exists()) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// inScaled false keeps the file's own pixel size whatever the screen density.
				opts.inScaled = false;
				opts.inDither = true;
				opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
				bitmap = BitmapFactory.decodeFile(localPath, opts);
			}

			// Still null when the file is missing or cannot be decoded, so the method returns
			// null.
			if (bitmap != null) {
				return new ScaledBitmapDrawable(res, bitmap);
			}

		}
		catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static ScaledBitmapDrawable loadAssetDrawable(Resources res, String localPath) throws IOException {
		AssetManager assetManager = res.getAssets();
		Bitmap bitmap = null;

		// open throws IOException for a missing asset, and the caller gets it.
		InputStream inputStream = assetManager.open(localPath);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inScaled = false;
		opts.inDither = true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		bitmap = decodeStream(inputStream, opts);

		if (bitmap != null) {
			return new ScaledBitmapDrawable(res, bitmap);
		}
		return null;

	}

	public static Bitmap decodeBitmap(Context context, String localPath) throws FileNotFoundException {
		Bitmap bitmap = null;
		// A content: URI is first resolved to a file path through the MediaStore DATA column; one
		// with no row or no path is read through the content resolver.
		if (localPath.startsWith("content:")) {
			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			Cursor cursor = context.getContentResolver().query(Uri.parse(localPath), filePathColumn, null, null, null);
			if (cursor != null) {
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				if (cursor.moveToFirst() && columnIndex != -1 && !cursor.isNull(columnIndex))
					localPath = cursor.getString(columnIndex);
				cursor.close();
			}
		}

		if (localPath.startsWith("file://") || localPath.startsWith("content:")) {
			bitmap = decodeStream(context.getContentResolver().openInputStream(Uri.parse(localPath)), null);
		}
		else {
			File file = new File(localPath);
			// A missing file makes FileInputStream throw FileNotFoundException, which the method
			// declares.
			bitmap = decodeStream(new FileInputStream(file), null);
		}
		return bitmap;
	}

	/** Decodes the stream and closes it. */
	private static Bitmap decodeStream(InputStream in, BitmapFactory.Options opts) {
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		}
		finally {
			try {
				in.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
