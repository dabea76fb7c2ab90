package com.sybero.gram.artwork;

/**
 * Callback for a picked artwork, and for going back to the main panel after a pick or on back.
 */
public interface ArtworkListener {

	void showMainPanel();
	
	void onArtworkUpdated(final Artwork artwork);
}
