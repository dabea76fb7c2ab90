/*
 * Gesture listener that reports a double tap on the view to its callback as onTap.
 */
package com.sybero.gram.control;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener
{

    final GramView view;

    DoubleTapGestureListener(GramView view) {
        this.view = view;
    }

    public final boolean onDown(MotionEvent event){
    	return true;
    }
    
    public final boolean onDoubleTap(MotionEvent event) {
    	// With no listener set, the double tap is still consumed and true is returned.
    	if (view.listener != null) {
			view.listener.onTap();
		}
        return true;
    }

}
