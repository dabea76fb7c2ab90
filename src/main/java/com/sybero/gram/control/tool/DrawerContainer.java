/*
 * Container whose child 0 is the current tool panel; every show method goes through swap with an
 * incoming and an outgoing animation resource.
 */
package com.sybero.gram.control.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.sybero.gram.R;

/**
 * The tool drawer of a screen: it holds one panel at child 0 and swaps it for another with a slide.
 * Showing the panel already shown does nothing.
 */
public class DrawerContainer extends LinearLayout {
	public DrawerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Forward: the panel comes in from the right, the old one leaves to the left. */
	public final void showNext(View panel) {
		swap(panel, R.anim.push_left_in, R.anim.push_left_out);
	}

	/** Back: the panel comes in from the left, the old one leaves to the right. */
	public final void showPrevious(View panel) {
		swap(panel, R.anim.push_right_in, R.anim.push_right_out);
	}

	/** The panel rises from the bottom in place of the old one. */
	public final void showPanel(View panel) {
		// showPanel has no out animation, so the old panel vanishes at once.
		swap(panel, R.anim.slide_bottom_to_top, 0);
	}

	/** The panel rises from the bottom over the old one, which slides down. */
	public final void pushPanel(View panel) {
		swap(panel, R.anim.slide_bottom_to_top, R.anim.slide_top_to_bottom);
	}

	/** Back to the panel at once, the old one sliding down. */
	public final void restorePanel(View panel) {
		swap(panel, 0, R.anim.slide_top_to_bottom);
	}

	/** An anim of 0 means none. The old panel is removed; its anim runs as it disappears. */
	private void swap(View panel, int inAnim, int outAnim) {
		View old = getChildAt(0);
		// For the same panel it returns early, so no animation restarts.
		if (old == panel) {
			return;
		}
		if (old != null) {
			if (outAnim != 0) {
				old.startAnimation(AnimationUtils.loadAnimation(getContext(), outAnim));
			}
			removeView(old);
		}
		// The new panel goes in at index 0 with full width and its own height; addView throws if
		// the panel still has another parent.
		addView(panel, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		if (inAnim != 0) {
			panel.startAnimation(AnimationUtils.loadAnimation(getContext(), inAnim));
		}
	}
}
