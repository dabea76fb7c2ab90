/*
 * Animation listener for the text input's slide-out that acts only at the end, setting the
 * controller's rootView to GONE so the view stays drawn while it animates and leaves layout
 * afterwards.
 */
package com.sybero.gram.control;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the text input once its slide-out ends.
 */
final class HideAnimationListener implements Animation.AnimationListener {
	final TextInputController controller;

	HideAnimationListener(TextInputController controller) {
		this.controller = controller;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.controller.rootView.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
