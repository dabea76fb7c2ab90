/*
 * Holds the title, designer and icon views of an InstalledPackAdapter row, stored as the row's
 * tag.
 */
package com.sybero.gram.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class InstalledPackHolder {
	TextView title;
	TextView designer;
	ImageView icon;
	
	final InstalledPackAdapter owner;
	
	InstalledPackHolder(final InstalledPackAdapter owner)
	{
		this.owner = owner;
	}
}
