package com.sybero.gram.control;

import android.text.Spanned;

/**
 * Interface to handle text insertion
 */
public interface TextInsertListener {
	/**
	 * Called when text should be inserted.
	 * 
	 * @param text the text to insert
	 */
	public void insertText(Spanned text);
}
