/*
 * Wraps a bitmap as a BitmapDrawable by passing both arguments straight to the superclass
 * constructor, with no behaviour of its own.
 */
package com.sybero.gram.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap drawable sized for the display density of the given resources.
 */
public class ScaledBitmapDrawable extends BitmapDrawable {
	public ScaledBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}
}
