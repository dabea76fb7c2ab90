/*
 * Finishes input: keeps the field's text as the controller's current text, hands it to the send
 * listener if one is set, then hides the panel.
 */
package com.sybero.gram.control;

import android.view.View;

final class DoneClickListener implements View.OnClickListener {

	final TextInputController controller;

	DoneClickListener(TextInputController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		this.controller.currentText = this.controller.inputField.getText();
		if (this.controller.sendListener != null) {
			this.controller.sendListener.onInputDone(this.controller.inputField.getText());
		}
		this.controller.hide();
	}
}
