/*
 * Toggles the smiley button between the emoji drawer and the soft keyboard. When selected, it
 * hides the keyboard and slides the drawer up. When cleared, it hides the drawer and refocuses the
 * field with the keyboard forced open.
 */
package com.sybero.gram.control;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.sybero.gram.R;

final class SmileyToggleListener implements View.OnClickListener {

	final TextInputController controller;

	SmileyToggleListener(TextInputController controller) {
		this.controller = controller;
	}

	@Override public final void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) controller.context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// The selected state is flipped first and then read back, so it holds the mode just
		// switched to; EmojiToggleTouchListener reads the same state.
		controller.smileyButton.setSelected(!controller.smileyButton.isSelected()); // toggle
		if (controller.smileyButton.isSelected()) {
			imm.hideSoftInputFromWindow(controller.inputField.getWindowToken(), 0);
			controller.emojiDrawer.setVisibility(View.VISIBLE);
			controller.emojiDrawer.startAnimation(AnimationUtils.loadAnimation(
					controller.context, R.anim.slide_bottom_to_top));
		} else {
			controller.emojiDrawer.setVisibility(View.GONE);
			controller.inputField.requestFocus();
			imm.showSoftInput(controller.inputField,
					InputMethodManager.SHOW_FORCED);
		}
	}
}
