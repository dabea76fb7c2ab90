/*
 * Holds the thumbnail and tick views of an artwork row; typed to ArtworkAdapter so several picker
 * adapters share it.
 */
package com.sybero.gram.adapter;

import android.widget.ImageView;

final class ThumbnailHolder {

	final ArtworkAdapter owner;
	ImageView thumbnail;
	ImageView tick;
	
	ThumbnailHolder(final ArtworkAdapter owner)
	{
		this.owner = owner;
	}
}
