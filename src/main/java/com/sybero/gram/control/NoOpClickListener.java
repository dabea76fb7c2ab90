/*
 * Click listener for the input panel's root view that does nothing; setting it makes the
 * background clickable, so its clicks are consumed there.
 */
package com.sybero.gram.control;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {

	final TextInputController controller;

	NoOpClickListener(TextInputController controller) {
		this.controller = controller;
	}

	@Override public final void onClick(View v) {
		// ignore clicks on the background
	}

}
