/*
 * Turns gestures on a HorizontalListView into list actions. Down and fling are handed to the list,
 * and scrolls add the horizontal distance to its scrollOffset and request a layout. Taps and long
 * presses are matched to the child under the finger and reported to the item listeners, with child
 * i taken as adapter position firstPosition + 1 + i.
 */
package com.sybero.gram.control;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class HorizontalGestureListener extends GestureDetector.SimpleOnGestureListener {

	final HorizontalListView list;

	HorizontalGestureListener(HorizontalListView list) {
		this.list = list;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		return list.onDown();
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return list.fling(velocityX);
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// scrollOffset is changed under the list's monitor; distanceX is the previous minus the
		// current position, so a finger moving left makes it positive and raises the offset.
		synchronized (list) {
			list.scrollOffset += (int) distanceX;
		}

		list.requestLayout();
		return true;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		// Children are checked in order and the first whose screen rectangle holds the touch wins;
		// with firstPosition 4, child 0 is reported as position 5.
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (isTouchInside(e, child)) {
				if (list.onItemClickListener != null) {
					list.onItemClickListener.onItemClick(list,
							child, list.firstPosition + 1 + i, list.adapter
									.getItemId(list.firstPosition + 1 + i));

				}
				if (list.onItemSelectedListener != null) {
					list.onItemSelectedListener.onItemSelected(list,
							child, list.firstPosition + 1 + i, list.adapter
									.getItemId(list.firstPosition + 1 + i));
				}
				break;
			}
		}
		return true;

	}

	@Override
	public final void onLongPress(MotionEvent e) {
		int childCount = list.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = list.getChildAt(i);
			if (isTouchInside(e, child)) {
				if (list.onItemLongClickListener != null) {
					list.onItemLongClickListener.onItemLongClick(list, child,
							list.firstPosition + 1 + i, list.adapter
									.getItemId(i + (list.firstPosition + 1)));
				}
				break;
			}
		}
	}

	/**
	 * Compares screen coordinates: the child's on-screen origin plus its width and height against
	 * the event's raw position, so the check does not depend on which view received the event.
	 */
	private static boolean isTouchInside(MotionEvent e, View target) {
		Rect rect = new Rect();
		int[] location = new int[2];
		target.getLocationOnScreen(location);
		rect.set(location[0], location[1], location[0] + target.getWidth(),
				location[1] + target.getHeight());

		return rect.contains((int) e.getRawX(), (int) e.getRawY());

	}
}
