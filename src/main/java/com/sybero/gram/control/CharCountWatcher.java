/*
 * Keeps the controller's count view showing the length of the edited text; only afterTextChanged
 * acts, so typing "hello" makes the view show 5.
 */
package com.sybero.gram.control;

import android.text.Editable;
import android.text.TextWatcher;

final class CharCountWatcher implements TextWatcher {

	final TextInputController controller;

	CharCountWatcher(TextInputController controller) {
		this.controller = controller;
	}

	@Override public final void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public final void afterTextChanged(Editable s) {
		this.controller.countView.setText("" + s.length());
	}
}
