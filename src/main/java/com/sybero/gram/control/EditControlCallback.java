package com.sybero.gram.control;

import com.sybero.gram.artwork.Artwork;

/**
 * Callbacks of the text tool (ToolPanel).
 */
public interface EditControlCallback {
	void setBorderVisible(boolean z);
	void setShadowVisible(boolean z);
	void setTextColor(int i);
	void setShadowLayer(float f, float f2, float f3, int i);
	void setStrokeWidth(float f);
	void setFontStyle(int i);
	void setFontFamily(int i);
	void applyColor(Artwork artwork);
	void applyArtwork(Artwork artwork);
	void showMainPanel();
}
