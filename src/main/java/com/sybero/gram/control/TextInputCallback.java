/*
 * Callback through which the entered text leaves the input control.
 */
package com.sybero.gram.control;

import android.text.Editable;

/**
 * Receives the text when the input's done button is pressed.
 */
public interface TextInputCallback {
	void onInputDone(Editable editable);
}
