package com.sybero.gram.imageloader;

/**
 * Listener of a load. ImageViewAction keeps one but calls nothing on it.
 */
public interface Callback {
}
