package com.sybero.gram.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.sybero.gram.sticker.Sticker;

import java.util.ArrayList;

// Compile-only shell: the editor issue writes it.
public class GramView extends SurfaceView {
	GramViewCallback listener;
	int selectedIndex = -1;
	boolean selectedIsText;

	public GramView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setListener(GramViewCallback listener) { throw new UnsupportedOperationException("not yet written"); }
	final void drawAll(Canvas canvas) { throw new UnsupportedOperationException("not yet written"); }
	public final void addItem(Sticker item) { throw new UnsupportedOperationException("not yet written"); }
	public final ArrayList<Sticker> getItems() { throw new UnsupportedOperationException("not yet written"); }
	public final Sticker itemAt(int index) { throw new UnsupportedOperationException("not yet written"); }
	public final int getSelectedIndex() { throw new UnsupportedOperationException("not yet written"); }
	public final void selectItem(int index, boolean notify) { throw new UnsupportedOperationException("not yet written"); }
	public final void setBackgroundImage(BitmapDrawable drawable) { throw new UnsupportedOperationException("not yet written"); }
	public final void setBackgroundImage(BitmapDrawable drawable, String name) { throw new UnsupportedOperationException("not yet written"); }
	public final String getBackgroundName() { throw new UnsupportedOperationException("not yet written"); }
	public final String getShapeIds() { throw new UnsupportedOperationException("not yet written"); }
	public final String getTextIds() { throw new UnsupportedOperationException("not yet written"); }
	public final Bitmap renderToBitmap(boolean decor) { throw new UnsupportedOperationException("not yet written"); }
	public final void requestRender() { throw new UnsupportedOperationException("not yet written"); }
	public final void rotateBackground() { throw new UnsupportedOperationException("not yet written"); }
	public final void recycleBitmaps() { throw new UnsupportedOperationException("not yet written"); }
	public final void setLeftDecor(BitmapDrawable drawable) { throw new UnsupportedOperationException("not yet written"); }
	public final void setRightDecor(BitmapDrawable drawable) { throw new UnsupportedOperationException("not yet written"); }
	public final void setTextContent(Editable text) { throw new UnsupportedOperationException("not yet written"); }
	public final void setTextBold(boolean bold) { throw new UnsupportedOperationException("not yet written"); }
	public final void setTextItalic(boolean italic) { throw new UnsupportedOperationException("not yet written"); }
	public final void setTextColor(int color) { throw new UnsupportedOperationException("not yet written"); }
	public final void setTextShadow(float radius, float dx, float dy, int color) { throw new UnsupportedOperationException("not yet written"); }
	public final void setTextScale(float scale) { throw new UnsupportedOperationException("not yet written"); }
	public final void setTextGravity(int gravity) { throw new UnsupportedOperationException("not yet written"); }
	public final void setTextBackgroundColor(int color) { throw new UnsupportedOperationException("not yet written"); }
	public final void setTextStyle(int style) { throw new UnsupportedOperationException("not yet written"); }
	public final void setTextFont(Typeface font, String key) { throw new UnsupportedOperationException("not yet written"); }
}
