package com.sybero.gram.control;

import android.view.View;

final class DoneClickListener implements View.OnClickListener {

	final TextInputController outer;

	DoneClickListener(TextInputController outer) {
		this.outer = outer;
	}

	@Override
	public final void onClick(View v) {
		// The edited text is kept before hiding. It is handed on only if a send listener is set.
		this.outer.currentText = this.outer.inputField.getText();
		if (this.outer.sendListener != null) {
			this.outer.sendListener.onInputDone(this.outer.inputField.getText());
		}
		this.outer.hide();
	}
}
