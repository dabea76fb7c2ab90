/*
 * Sideways-scrolling AdapterView that lays out its children by hand in onLayout. It keeps two
 * scroll values: a target (scrollOffset, set by reset and by the Scroller during a fling) and the
 * laid-out position (currentX). Each layout takes their difference dx, moves children pushed off
 * either edge into the recycled queue, fills gaps from the adapter, then shifts and places all
 * children by dx. The gesture listener drives onDown and fling, and onLayout, reset and fling
 * share the lock on this view.
 */
package com.sybero.gram.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * A row of adapter views scrolled sideways (the thumbnail rows of the tools). Only the children in
 * view are attached; those scrolled out are kept for reuse by the adapter.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	ListAdapter adapter;
	/** Adapter position just left of child 0, so child i is position firstPosition + 1 + i. */
	int firstPosition = -1;
	/** Adapter position just right of the last child. */
	int lastPosition = 0;
	/** The scroll position the next layout moves to. */
	int scrollOffset;
	/** The scroll position of the children as laid out now. */
	int currentX;
	/** The largest scroll position, known once the last item has been laid out. */
	int maxX = Integer.MAX_VALUE;
	/** Left edge of child 0, 0 or less. */
	int displayOffset;
	/**
	 * Read and cleared by onLayout, which then rebuilds the children from the first item.
	 */
	boolean dataChanged;
	AdapterView.OnItemClickListener onItemClickListener;
	AdapterView.OnItemSelectedListener onItemSelectedListener;
	AdapterView.OnItemLongClickListener onItemLongClickListener;

	final Scroller scroller;
	final GestureDetector gestureDetector;
	final DataObserver observer = new DataObserver(this);
	/**
	 * removeHidden queues removed children here; fill hands the head to getView as its
	 * convertView, or null once the queue is empty.
	 */
	final LinkedList<View> recycled = new LinkedList<View>();

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new HorizontalGestureListener(this));
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	/**
	 * A new adapter starts the row at its first item.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		reset();
	}

	/**
	 * The row keeps no selection.
	 */
	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		onItemLongClickListener = listener;
	}

	@Override
	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	/**
	 * Back to the first item with no children; the next layout fills the row again. Views kept
	 * for reuse are dropped, as they may come from another adapter.
	 */
	final synchronized void reset() {
		clear();
		recycled.clear();
		scrollOffset = 0;
		scroller.forceFinished(true);
		requestLayout();
	}

	private void clear() {
		firstPosition = -1;
		lastPosition = 0;
		displayOffset = 0;
		currentX = 0;
		maxX = Integer.MAX_VALUE;
		removeAllViewsInLayout();
	}

	/**
	 * A touch stops a running fling.
	 */
	final boolean onDown() {
		scroller.forceFinished(true);
		return true;
	}

	/**
	 * A finger moving left (negative velocity) scrolls towards the later items.
	 */
	final boolean fling(float velocityX) {
		synchronized (this) {
			// Until the last item has been laid out, maxX is Integer.MAX_VALUE, so the fling is
			// bounded only on the left.
			scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
		}
		requestLayout();
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get the event first. The gesture detector sees every event too, even ones a
		// child handled, and the view reports it handled if either did.
		boolean handled = super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev) || handled;
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null)
			return;
		if (dataChanged) {
			// New data is laid out again from the first item, at the same scroll position.
			int oldX = currentX;
			clear();
			scrollOffset = oldX;
			dataChanged = false;
		}
		if (scroller.computeScrollOffset())
			scrollOffset = scroller.getCurrX();
		if (scrollOffset <= 0) {
			scrollOffset = 0;
			scroller.forceFinished(true);
		}
		if (scrollOffset >= maxX) {
			scrollOffset = maxX;
			scroller.forceFinished(true);
		}
		// Negative dx moves content left, towards later items, and positive dx moves it back; e.g.
		// currentX 100 and target 160 give dx -60.
		int dx = currentX - scrollOffset;
		removeHidden(dx);
		fill(dx);
		positionChildren(dx);
		currentX = scrollOffset;
		// A row that got shorter than the scroll position moves back to its end.
		if (scrollOffset > maxX) {
			scrollOffset = maxX;
			post(new LayoutRunnable(this));
		} else if (!scroller.isFinished()) {
			post(new LayoutRunnable(this));
		}
	}

	private void fill(int dx) {
		// Right pass: edge is the last child's right before this shift, so edge + dx is where it
		// will land; items are appended until that reaches the row's width or the adapter runs
		// out.
		int edge = getChildCount() > 0 ? getChildAt(getChildCount() - 1).getRight() : 0;
		while (edge + dx < getWidth() && lastPosition < adapter.getCount()) {
			View child = adapter.getView(lastPosition, recycled.poll(), this);
			addAndMeasure(child, -1);
			edge += child.getMeasuredWidth();
			if (lastPosition == adapter.getCount() - 1)
				maxX = Math.max(0, currentX + edge - getWidth());
			lastPosition++;
		}
		edge = getChildCount() > 0 ? getChildAt(0).getLeft() : 0;
		// Left pass: fills back while child 0's shifted left edge is still inside the row; each
		// added child moves displayOffset left by its width and firstPosition down by one,
		// stopping at -1.
		while (edge + dx > 0 && firstPosition >= 0) {
			View child = adapter.getView(firstPosition, recycled.poll(), this);
			addAndMeasure(child, 0);
			edge -= child.getMeasuredWidth();
			displayOffset -= child.getMeasuredWidth();
			firstPosition--;
		}
	}

	private void addAndMeasure(View child, int index) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null)
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		addViewInLayout(child, index, params, true);
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
	}

	private void removeHidden(int dx) {
		View child = getChildAt(0);
		// A child whose shifted right edge is at or left of 0 is fully hidden; displayOffset grows
		// by its width because the next child becomes child 0.
		while (child != null && child.getRight() + dx <= 0) {
			displayOffset += child.getMeasuredWidth();
			recycled.offer(child);
			removeViewInLayout(child);
			firstPosition++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			recycled.offer(child);
			removeViewInLayout(child);
			lastPosition--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	/**
	 * displayOffset takes the shift, then the children are placed edge to edge from it, at the top
	 * of the row, with their measured sizes.
	 */
	private void positionChildren(int dx) {
		if (getChildCount() > 0) {
			displayOffset += dx;
			int left = displayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int width = child.getMeasuredWidth();
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
	}
}
