package com.sybero.gram.artwork;

/**
 * Callback for list-wide changes and for updates to a single artwork.
 */
public interface ArtworkListener {

	void notifyChanged();
	
	void onArtworkUpdated(final Artwork artwork);
}
