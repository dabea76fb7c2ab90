/*
 * Base of a load bound to one view: it holds the request, its cache key and the error image.
 * Dispatcher calls complete with the fitted bitmap or error on each outcome, and subclasses decide
 * how the view shows them.
 */
package com.sybero.gram.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

/**
 * One load into one view. The view is held weakly, so a view that is gone gets nothing.
 */
abstract class ViewAction<T> {
	final Request request;
	/**
	 * Dispatcher reads this both to find the view's older action and, in deliver, to check the
	 * view is still there.
	 */
	final WeakReference<T> viewRef;
	final int errorResId;
	final Drawable errorDrawable;
	final String key;
	int memoryPolicy;

	ViewAction(Dispatcher dispatcher, T target, Request request, boolean skipCache, boolean noFade,
			int errorResId, Drawable errorDrawable, String key, Object tag) {
		this.request = request;
		this.viewRef = new WeakReference<T>(target);
		this.errorResId = errorResId;
		this.errorDrawable = errorDrawable;
		this.key = key;
	}

	abstract void complete(Bitmap result, LoadedFrom from);

	abstract void error();

	/**
	 * Lets go of the view: a newer load took it over, so this one's late result sets nothing.
	 */
	void clear() {
		viewRef.clear();
	}
}
