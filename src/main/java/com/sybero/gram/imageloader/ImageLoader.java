/*
 * Fluent front end. with makes a fresh loader holding one Request bound to the application
 * context; each setter fills a field of that Request and returns this. into hands the filled
 * Request to the shared Dispatcher. Every with call starts from an empty Request, so settings
 * never carry over from one load to the next.
 */
package com.sybero.gram.imageloader;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.sybero.gram.R;

/**
 * Loads an image into a view off the main thread, e.g.
 * ImageLoader.with(context).load(url).resize(150, 150).centerCrop().onlyScaleDown().into(imageView): the
 * url, the target size, centre crop, scale-down only, the view. Until the image arrives, and when it fails, the view shows the placeholder.
 */
public class ImageLoader {
	final Request request;

	ImageLoader(Context context) {
		request = new Request(context.getApplicationContext());
	}

	public static ImageLoader with(Context context) {
		return new ImageLoader(context);
	}

	/** The image's uri (http, https or file); an empty one loads nothing. */
	public final ImageLoader load(String url) {
		// Empty and null both become a null uri, which Dispatcher.submit turns into an error
		// without any load.
		request.uri = url == null || url.equals("") ? null : Uri.parse(url);
		return this;
	}

	/** The size the image is fitted to. */
	public final ImageLoader resize(int width, int height) {
		request.targetWidth = width;
		request.targetHeight = height;
		return this;
	}

	/** Centre crop: the image is cut to the target's shape before it is scaled. */
	public final ImageLoader centerCrop() {
		request.centerCrop = true;
		return this;
	}

	/** Scale down only: an image that already fits the target is not enlarged. */
	public final ImageLoader onlyScaleDown() {
		request.onlyScaleDown = true;
		return this;
	}

	public final void into(ImageView target) {
		// A reused row must not keep the icon of the pack it showed before.
		target.setImageResource(R.drawable.bg_inq);
		// The placeholder is set before submit, so a memory-cache hit, which completes inside
		// submit, replaces it at once.
		Dispatcher dispatcher = Dispatcher.get(request.context);
		// key() is computed here, after every setter has run, so it matches what deliver later
		// caches. The same drawable id is passed as the error image.
		dispatcher.submit(new ImageViewAction(dispatcher, target, request, request.skipMemoryCache, false, R.drawable.bg_inq, null,
				request.key(), null, null));
	}
}
