package com.sybero.gram.control;

import android.view.MotionEvent;
import android.view.View;

final class EmojiToggleTouchListener implements View.OnTouchListener {

	final TextInputController controller;

	EmojiToggleTouchListener(TextInputController controller) {
		this.controller = controller;
	}

	/**
	 * While the emoji drawer is selected, touches on the field are consumed, so the field does not
	 * react to them.
	 */
	@Override public final boolean onTouch(View v, MotionEvent e) {
		// consume touches on the input field while the emoji drawer is selected
		if (this.controller.smileyButton.isSelected()) {
			return true;
		}
		return false;
	}

}
