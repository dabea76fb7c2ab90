/*
 * Mutable set of load settings, filled by ImageLoader's setters and read by Dispatcher and the
 * decoders. key() flattens the fields that affect the fitted bitmap.
 */
package com.sybero.gram.imageloader;

import android.content.Context;
import android.net.Uri;

/**
 * What to load and how to fit it: the target size, centre crop, and scale-down only.
 */
final class Request {
	final Context context;
	Uri uri;
	boolean skipMemoryCache;
	int targetWidth;
	int targetHeight;
	boolean centerCrop;
	boolean onlyScaleDown;

	Request(Context context) {
		this.context = context;
	}

	/** The memory cache key: the uri and how it is fitted. */
	String key() {
		// For example, a uri resized to 150x150 with crop and scale-down gives the uri, a newline,
		// then "150x150 crop down".
		return uri + "\n" + targetWidth + "x" + targetHeight + (centerCrop ? " crop" : "") + (onlyScaleDown ? " down" : "");
	}
}
