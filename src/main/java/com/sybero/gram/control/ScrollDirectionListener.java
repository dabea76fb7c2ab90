package com.sybero.gram.control;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * This {@link GestureDetector.SimpleOnGestureListener} detects the direction of the user's scrolling gesture and
 * returns whether the scroll direction is vertical or not.
 */
final class ScrollDirectionListener extends GestureDetector.SimpleOnGestureListener {

	final MyScrollView scrollView;

	ScrollDirectionListener(MyScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// True only when vertical movement dominates. Equal distances, such as 5 and 5, count as
		// not vertical.
		return Math.abs(distanceY) > Math.abs(distanceX);
	}
}
