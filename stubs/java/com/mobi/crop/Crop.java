// Stand-in for the com.mobi.crop image-crop library: builds the intent that starts CropImageActivity
// (source uri, output uri, square aspect, maximum size) and reads the output uri from its result.
package com.mobi.crop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class Crop {
	static final String EXTRA_ASPECT_X = "aspect_x";
	static final String EXTRA_ASPECT_Y = "aspect_y";
	static final String EXTRA_MAX_X = "max_x";
	static final String EXTRA_MAX_Y = "max_y";
	static final String EXTRA_ERROR = "error";
	/** The result code of a crop that failed; its Throwable is under EXTRA_ERROR. */
	static final int RESULT_ERROR = 404;

	private final Intent intent = new Intent();

	public Crop(Uri source) {
		intent.setData(source);
	}

	public Crop withOutput(Uri output) {
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		return this;
	}

	public Crop asSquare() {
		intent.putExtra(EXTRA_ASPECT_X, 1);
		intent.putExtra(EXTRA_ASPECT_Y, 1);
		return this;
	}

	/** The largest width and height of the result; 0 or less means no limit on that side. */
	public Crop withMaxSize(int width, int height) {
		intent.putExtra(EXTRA_MAX_X, width);
		intent.putExtra(EXTRA_MAX_Y, height);
		return this;
	}

	public Intent getIntent(Context context) {
		intent.setClass(context, CropImageActivity.class);
		return intent;
	}

	@SuppressWarnings("deprecation")
	public static Uri getOutput(Intent result) {
		return (Uri) result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}
}
