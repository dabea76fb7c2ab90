package com.sybero.gram.control;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.sybero.gram.R;

final class SmileyToggleListener implements View.OnClickListener {

	final TextInputController outer;

	SmileyToggleListener(TextInputController outer) {
		this.outer = outer;
	}

	@Override public final void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) outer.context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// The selected state is flipped first and then decides the mode. Selected hides the
		// keyboard and slides the drawer in. Unselected hides the drawer, refocuses the field and
		// forces the keyboard open.
		outer.smileyButton.setSelected(!outer.smileyButton.isSelected()); // toggle
		if (outer.smileyButton.isSelected()) {
			imm.hideSoftInputFromWindow(outer.inputField.getWindowToken(), 0);
			outer.emojiDrawer.setVisibility(View.VISIBLE);
			outer.emojiDrawer.startAnimation(AnimationUtils.loadAnimation(
					outer.context, R.anim.slide_bottom_to_top));
		} else {
			outer.emojiDrawer.setVisibility(View.GONE);
			outer.inputField.requestFocus();
			imm.showSoftInput(outer.inputField,
					InputMethodManager.SHOW_FORCED);
		}
	}
}
