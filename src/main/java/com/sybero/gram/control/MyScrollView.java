/*
 * ScrollView that intercepts a touch stream only when its own intercept test and a gesture
 * detector using ScrollDirectionListener both agree.
 */
package com.sybero.gram.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that takes over only vertical scrolls, so the rows inside keep their sideways
 * swipes.
 */
public class MyScrollView extends ScrollView {
	final GestureDetector detector;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new ScrollDirectionListener(this));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The detector sees every event, so it knows the direction once the finger moves.
		boolean vertical = detector.onTouchEvent(ev);
		// super runs first on every event, so its drag tracking stays current even when the
		// detector says no.
		return super.onInterceptTouchEvent(ev) && vertical;
	}
}
