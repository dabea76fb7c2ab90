package com.sybero.gram.control;

import android.view.animation.Animation;

// Compile-only shell: the editor issue writes it.
final class HideAnimationListener implements Animation.AnimationListener {
	final TextInputController controller;

	HideAnimationListener(TextInputController controller) {
		this.controller = controller;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) { throw new UnsupportedOperationException("not yet written"); }

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
