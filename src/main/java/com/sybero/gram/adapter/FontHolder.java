/*
 * Holds the text view and tick of a FontAdapter row, kept as the row's tag.
 */
package com.sybero.gram.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class FontHolder {

	final FontAdapter owner;
	TextView text;
	ImageView tick;
	
	FontHolder(final FontAdapter owner)
	{
		this.owner = owner;
	}
}
