package com.sybero.gram.sticker;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * class for tracking dual points in use and calculate the differences between them
 * */
public final class PointerTracker {
    //max pointers
    private final int maxPointers;
    //current point in use
    private final Vector2D[] currentPoints;
    //previous point in use ...
    private final Vector2D[] previousPoints;

    /**
     * constructor
     * */
    public PointerTracker() {
        // Tracks up to two pointers, storing current and previous positions in slots keyed by
        // pointer id for span calculations.
        this.maxPointers = 2;
        this.currentPoints = new Vector2D[this.maxPointers];
        this.previousPoints = new Vector2D[this.maxPointers];
    }

    //gets the number of pointers in use in the current array
    public final int getPointerCount() {
        int count = 0;
        for (Vector2D point : currentPoints) {
            if (point != null) {
                count++;
            }
        }
        return count;
    }

    //gets the span between two points
    private static Vector2D spanBetween(Vector2D first, Vector2D second) {
        if (first == null || second == null)
            throw new RuntimeException("can't do this on nulls");

        return Vector2D.subtract(second, first);
    }

    public final Vector2D getCurrentSpan() {
        // Throws if either pointer is missing; check getPointerCount() first.
        return spanBetween(currentPoints[0], currentPoints[1]);
    }

    public final Vector2D getPreviousSpan() {
        // Until both previous points exist, the current span is returned, so the first span change
        // is zero.
        if (previousPoints[0] != null && previousPoints[1] != null)
            return spanBetween(previousPoints[0], previousPoints[1]);
        else
            return spanBetween(currentPoints[0], currentPoints[1]);

    }

    /**
     * updates pointer in use ...
     * @param event the {@link MotionEvent} that has been occurred
     * */
    public final void update(MotionEvent event) {
        // Masking drops the pointer-index bits and leaves only the action code.
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP) {
            // The slot is the lifted pointer's id, not its index; ids past the slots are not tracked.
            int pointerId = event.getPointerId(event.getActionIndex());
            // Clearing both slots means the next touch in this slot starts with no previous point.
            if (pointerId < this.maxPointers)
                this.previousPoints[pointerId] = this.currentPoints[pointerId] = null;
        }
        else {
            // Slot i follows the pointer whose id is i, wherever it stands in the event.
            for (int i = 0; i < this.maxPointers; i++) {
                int pointerIndex = event.findPointerIndex(i);
                if (pointerIndex != -1) {
                    int pointerId = i;

                    Vector2D touchPoint = new Vector2D(event.getX(pointerIndex), event.getY(pointerIndex));

                    if (this.currentPoints[pointerId] == null) {
                        this.currentPoints[pointerId] = touchPoint;
                    } else {

                        // Previous is copied before current changes, so it holds the last accepted
                        // position. On the first move, previous is set to the new touch point.
                        if(this.previousPoints[pointerId]!=null)
                            this.previousPoints[pointerId].set(this.currentPoints[pointerId]);
                        else
                            this.previousPoints[pointerId]=new Vector2D(touchPoint);

                        // ignore jumps of 64 pixels or more
                        if (Vector2D.subtract(this.currentPoints[pointerId], touchPoint).length() < 64) {
                            // A rejected jump leaves current unchanged while previous already
                            // equals it, so that move gives a zero delta.
                            this.currentPoints[pointerId].set(touchPoint);
                        }
                    }
                } else {
                    // Slots whose pointer is not in the event are cleared.
                    this.previousPoints[i] = this.currentPoints[i] = null;
                }
            }
        }
    }

    /**
     * gets the previous point in use
     * @return the previous {@link PointF} of the first pointer, or null
     * */
    public final PointF getPreviousPoint(){
        return (this.previousPoints[0]!=null)
                ?new PointF(this.previousPoints[0].getX(),this.previousPoints[0].getY())
                :null;
    }

    /**
     * gets the current point in use
     * @return the current {@link PointF} of the first pointer, or null
     * */
    public final PointF getCurrentPoint(){
        return (this.currentPoints[0]!=null)
                ?new PointF(this.currentPoints[0].getX(),this.currentPoints[0].getY())
                :null;
    }
}
