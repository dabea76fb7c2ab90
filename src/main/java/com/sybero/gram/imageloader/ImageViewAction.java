/*
 * Action that puts a loaded bitmap or an error image into an ImageView held through viewRef, then
 * notifies an optional Callback. If the view has already been collected when the outcome arrives,
 * neither the view nor the callback is touched.
 */
package com.sybero.gram.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class ImageViewAction extends ViewAction<ImageView> {
	Callback callback;

	ImageViewAction(Dispatcher dispatcher, ImageView imageView, Request data,
			boolean skipCache, boolean noFade, int errorResId,
			Drawable errorDrawable, String key, Object tag, Callback callback) {
		super(dispatcher, imageView, data, skipCache, noFade, errorResId,
				errorDrawable, key, tag);
		this.callback = callback;
	}

	@Override
	public void complete(Bitmap result, LoadedFrom from) {
		// A null result is treated as a programming error, since failures must arrive through
		// error().
		if (result == null) {
			throw new AssertionError(String.format(
					"Attempted to complete action with no result!\n%s", this));
		}

		ImageView target = this.viewRef.get();
		if (target == null) {
			return;
		}

		ImageSetter.setImage(target, request.context, result, from, memoryPolicy,
				request.skipMemoryCache);

		if (callback != null) {
			callback.onSuccess();
		}
	}

	@Override
	public void error() {
		ImageView target = viewRef.get();
		if (target == null) {
			return;
		}
		// errorResId takes priority over errorDrawable. With neither set, the view keeps its
		// current image, but the callback still fires.
		if (errorResId != 0) {
			target.setImageResource(errorResId);
		} else if (errorDrawable != null) {
			target.setImageDrawable(errorDrawable);
		}

		if (callback != null) {
			callback.onError();
		}
	}

	@Override
	void clear() {
		super.clear();
		// Dropping the callback means that after clear, the action no longer refers to the
		// callback or notifies it.
		if (callback != null) {
			callback = null;
		}
	}
}
