package com.sybero.gram.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

// Compile-only shell: the store issue writes it.
abstract class ViewAction<T> {
	final Request request;
	final WeakReference<T> viewRef;
	final int errorResId;
	final Drawable errorDrawable;
	int memoryPolicy;

	ViewAction(Dispatcher dispatcher, T target, Request request, boolean skipCache, boolean noFade,
			int errorResId, Drawable errorDrawable, String key, Object tag) {
		this.request = request;
		this.viewRef = new WeakReference<T>(target);
		this.errorResId = errorResId;
		this.errorDrawable = errorDrawable;
	}

	abstract void complete(Bitmap result, LoadedFrom from);

	abstract void error();

	void clear() { throw new UnsupportedOperationException("not yet written"); }
}
