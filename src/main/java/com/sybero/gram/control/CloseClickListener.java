/*
 * Click handler that closes the input panel through the controller's hide, without passing the
 * typed text to any listener.
 */
package com.sybero.gram.control;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

	final TextInputController controller;

	CloseClickListener(TextInputController controller) {
		this.controller = controller;
	}

	@Override public final void onClick(View v) {
		this.controller.hide();
	}
}
