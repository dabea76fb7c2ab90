/*
 * Holds the title, designer, downloads, installed, price and icon views of a PackListAdapter row,
 * kept as its tag so lookups happen once.
 */
package com.sybero.gram.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class PackListHolder {
	
	final PackListAdapter owner;
	
	TextView title;
	TextView designer;
	TextView downloads;
	TextView installed;
	TextView price;
	ImageView icon;
	
	PackListHolder(final PackListAdapter owner)
	{
		this.owner = owner;
	}
}
