/*
 * Callbacks from GramView; DoubleTapGestureListener calls onTap when a double tap is detected.
 */
package com.sybero.gram.control;

public interface GramViewCallback {
	public void onChange(int index);
	public void onTap();
	public void onStart();
	public void onRelease();
}
