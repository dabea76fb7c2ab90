/*
 * Receives the text tool's changes to the selected text: bold, italic, colour, shadow, size,
 * alignment and background, plus the artworks chosen as its colour or font. showMainPanel goes
 * back to the main panel.
 */
package com.sybero.gram.control;

import com.sybero.gram.artwork.Artwork;

/**
 * Callbacks of the text tool (ToolPanel).
 */
public interface EditControlCallback {
	void setTextBold(boolean bold);
	void setTextItalic(boolean italic);
	void setTextColor(int color);
	void setShadowLayer(float radius, float dx, float dy, int color);
	void setTextSize(float size);
	void setTextGravity(int gravity);
	void setTextBackgroundColor(int color);
	void applyTextColor(Artwork artwork);
	void applyTextFont(Artwork artwork);
	void showMainPanel();
}
