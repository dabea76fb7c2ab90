/*
 * The two outcomes a listener hears from a finished load.
 */
package com.sybero.gram.imageloader;

/**
 * Listener of a load: ImageViewAction calls onSuccess once the image is set, onError once the error
 * image is.
 */
public interface Callback {
	void onSuccess();

	void onError();
}
