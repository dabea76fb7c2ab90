/*
 * A square SurfaceView that holds the editor's picture state: the background, the list of items,
 * and optional filter and frame decor. surfaceCreated starts a DrawThread, and every change calls
 * requestRender. renderToBitmap sends the same draw path into an offscreen bitmap. onTouchEvent
 * picks a touch mode on the first finger, and move applies the PointerTracker deltas to the
 * selected item. The draw thread reads items while touches change it, so adding, removing and
 * drawing lock the list.
 */
package com.sybero.gram.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sybero.gram.sticker.PointerTracker;
import com.sybero.gram.sticker.Sticker;
import com.sybero.gram.sticker.TextSticker;
import com.sybero.gram.sticker.Vector2D;

import java.util.ArrayList;

/**
 * The editing canvas: the background picture, the items (stickers and text) over it and, on the
 * finish screen, the filter and the frame over all. DrawThread draws it through drawAll while the
 * surface exists. Touches act on the selected item: a drag moves it, the
 * bottom-left handle deletes it, the bottom-right handle resizes and rotates it, the bottom-centre
 * handle of a text opens it for editing, and two fingers scale and rotate it.
 */
public class GramView extends SurfaceView implements SurfaceHolder.Callback {
	/** What the current touch does. */
	static final int TOUCH_NONE = 0, TOUCH_DRAG = 1, TOUCH_RESIZE = 2, TOUCH_PINCH = 3;

	/**
	 * May be null; every call through it is guarded.
	 */
	GramViewCallback listener;
	/**
	 * -1 means no selection. selectItem sets it only to -1 or to an existing index.
	 */
	int selectedIndex = -1;
	/**
	 * Cached by selectItem so the touch handling does not have to check the item's type.
	 */
	boolean selectedIsText;

	final ArrayList<Sticker> items = new ArrayList<Sticker>();
	BitmapDrawable background;
	String backgroundName;
	BitmapDrawable frameDecor;
	BitmapDrawable filterDecor;
	/**
	 * A new thread on each surfaceCreated, set to null in surfaceDestroyed.
	 */
	DrawThread thread;
	final PointerTracker tracker = new PointerTracker();
	/**
	 * Receives every touch first; DoubleTapGestureListener is given this view.
	 */
	final GestureDetector detector;
	/**
	 * One of the TOUCH_ constants; set on ACTION_DOWN and ACTION_POINTER_DOWN, and read by move.
	 */
	int touchMode = TOUCH_NONE;

	public GramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		detector = new GestureDetector(context, new DoubleTapGestureListener(this));
	}

	public final void setListener(GramViewCallback listener) {
		this.listener = listener;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Each surface gets a new thread, because a finished Thread cannot be started again.
		thread = new DrawThread(this, holder, getContext(), this);
		thread.setRunning(true);
		thread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// A size or format change needs a redraw from the running thread.
		requestRender();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The field is cleared before the thread stops, so requestRender calls from now on do
		// nothing. join waits for the thread to end before this method returns.
		DrawThread old = thread;
		thread = null;
		old.setRunning(false);
		try {
			old.join();
		} catch (InterruptedException e) {
			// An interrupt during join only prints the trace, so the old thread may still be
			// running.
			e.printStackTrace();
		}
	}

	/** The canvas is square: its side is the smaller of the width and the height offered. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int side = Math.min(getMeasuredWidth(), getMeasuredHeight());
		// For example, an offered 1080 by 1500 becomes 1080 by 1080.
		setMeasuredDimension(side, side);
	}

	/**
	 * Stickers centre themselves in a canvas 25 + 28 pixels wider than Sticker.canvasWidth (room
	 * for the handles at the sides) and as high as Sticker.canvasHeight.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// These fields are static, so every Sticker shares the size of the GramView measured last.
		// For example, a width of 1080 gives canvasWidth 1027.
		Sticker.canvasWidth = w - 25 - 28;
		Sticker.canvasHeight = h;
		requestRender();
	}

	final void drawAll(Canvas canvas) {
		// The live screen always draws the selection handles and the decor.
		draw(canvas, true, true);
	}

	/**
	 * The background fills the view; the selected item is drawn with its outline and handles
	 * only when active is true; the decor is drawn only when decor is true.
	 */
	private void draw(Canvas canvas, boolean active, boolean decor) {
		drawFull(canvas, background);
		synchronized (items) {
			for (int i = 0; i < items.size(); i++) {
				// Items draw in list order, so later items cover earlier ones; hitTest walks
				// backwards to match that order.
				items.get(i).draw(canvas, active && i == selectedIndex);
			}
		}
		if (decor) {
			drawFull(canvas, filterDecor);
			drawFull(canvas, frameDecor);
		}
	}

	private void drawFull(Canvas canvas, BitmapDrawable drawable) {
		// Skips a null drawable, a null bitmap or a recycled bitmap, so missing decor or a bitmap
		// that recycleBitmaps has freed is not drawn.
		if (drawable != null && drawable.getBitmap() != null && !drawable.getBitmap().isRecycled()) {
			// Stretched to the whole view, whatever the bitmap's aspect ratio.
			drawable.setBounds(0, 0, getWidth(), getHeight());
			drawable.draw(canvas);
		}
	}

	/**
	 * Draws the picture into a new bitmap of the view's size, without the selection; decor adds
	 * the frame and filter.
	 */
	public final Bitmap renderToBitmap(boolean decor) {
		// Needs a measured view, because a width or height of 0 makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap), false, decor);
		return bitmap;
	}

	/** Redraws on the next turn of the draw thread; nothing while the surface does not exist. */
	public final void requestRender() {
		// Read once into a local, because surfaceDestroyed may set the field to null between the
		// check and the call.
		DrawThread current = thread;
		if (current != null) {
			current.requestDraw();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector and the tracker see every event before the switch, so the tracker's points
		// are current by the time move reads them.
		detector.onTouchEvent(event);
		tracker.update(event);
		// The item selected before this event. On ACTION_DOWN the handle checks test this item,
		// not the item under the finger.
		Sticker item = itemAt(selectedIndex);
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchMode = TOUCH_NONE;
			// The handles are tested in the order delete, resize, text edit, so a touch near two
			// handles takes the first match.
			if (item != null && item.isNearBottomLeft(x, y)) {
				// A delete ends the touch: touchMode stays TOUCH_NONE, the selection clears, and
				// the moves that follow find no item.
				removeItem(selectedIndex);
			} else if (item != null && item.isNearBottomRight(x, y)) {
				touchMode = TOUCH_RESIZE;
			} else if (item != null && selectedIsText && item.isNearBottomCenter(x, y)) {
				if (listener != null) {
					listener.onTap();
				}
			} else {
				// A miss gives -1, which clears the selection and leaves the mode at TOUCH_NONE.
				selectItem(hitTest(x, y), true);
				if (selectedIndex != -1) {
					touchMode = TOUCH_DRAG;
					if (listener != null) {
						listener.onStart();
					}
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (item != null) {
				// A pinch starts only with an item selected; a later extra finger keeps the mode.
				touchMode = TOUCH_PINCH;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (item != null) {
				// item is read again on every event, so an item selected on ACTION_DOWN moves from
				// the next event on.
				move(item);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The remaining finger does nothing until the next touch.
			touchMode = TOUCH_NONE;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing a text item (after a drag, a resize or a plain tap) opens the text tool.
			if (touchMode != TOUCH_NONE && selectedIsText && listener != null) {
				listener.onRelease();
			}
			touchMode = TOUCH_NONE;
			break;
		}
		return true;
	}

	/**
	 * Applies one move of the current touch: the change between the tracker's previous and
	 * current points (or spans, with two fingers).
	 */
	private void move(Sticker item) {
		PointF from = tracker.getPreviousPoint();
		PointF to = tracker.getCurrentPoint();
		// A pinch needs exactly two pointers. With three, the call falls to the branches below,
		// where TOUCH_PINCH matches none of them and only a redraw happens.
		if (touchMode == TOUCH_PINCH && tracker.getPointerCount() == 2) {
			turnAndResize(item, tracker.getPreviousSpan(), tracker.getCurrentSpan());
		} else if (from == null || to == null) {
			// With no previous point yet there is nothing to apply, and no redraw is requested.
			return;
		} else if (touchMode == TOUCH_RESIZE) {
			// The handle turns and scales the item about its centre.
			PointF center = item.getCenter();
			turnAndResize(item, new Vector2D(from.x - center.x, from.y - center.y), new Vector2D(to.x - center.x, to.y - center.y));
		} else if (touchMode == TOUCH_DRAG) {
			// For example, a move from (100, 200) to (110, 195) shifts the item by (10, -5).
			item.translate(to.x - from.x, to.y - from.y);
		}
		requestRender();
	}

	/** Rotates by the angle between the vectors and steps the size as their length changes. */
	private static void turnAndResize(Sticker item, Vector2D from, Vector2D to) {
		// The angle is added to the current rotation, so each move turns the item only by its own
		// change.
		item.setRotation(item.getRotation() + Vector2D.angleBetween(from, to));
		// The size changes by the item's own step, not by the ratio of the lengths. Equal lengths
		// leave the size unchanged.
		if (to.length() > from.length()) {
			item.enlarge();
		} else if (to.length() < from.length()) {
			item.shrink();
		}
	}

	/** The topmost (last drawn) item whose bounds hold the point, or -1. */
	private int hitTest(float x, float y) {
		for (int i = items.size() - 1; i >= 0; i--) {
			if (items.get(i).contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	/** Adds the item on top and selects it. */
	public final void addItem(Sticker item) {
		synchronized (items) {
			items.add(item);
		}
		// Selecting the new item also notifies the listener and redraws.
		selectItem(items.size() - 1, true);
	}

	final void removeItem(int index) {
		synchronized (items) {
			// index must be valid. The only caller here passes the selected index, which
			// selectItem keeps valid.
			items.remove(index);
		}
		// Every removal clears the selection and notifies the listener.
		selectItem(-1, true);
	}

	public final ArrayList<Sticker> getItems() {
		// Returns the live list, not a copy, so changes made through it skip the lock and the
		// selection update.
		return items;
	}

	/** Null when index is not that of an item (such as -1, no selection). */
	public final Sticker itemAt(int index) {
		return index >= 0 && index < items.size() ? items.get(index) : null;
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	/** Selects the item at index, or nothing with -1; notify tells the listener (onChange). */
	public final void selectItem(int index, boolean notify) {
		// An index out of range becomes -1; for example, selectItem(5, true) with three items
		// selects nothing.
		selectedIndex = itemAt(index) != null ? index : -1;
		// instanceof is false for null, so with no selection this is false.
		selectedIsText = itemAt(selectedIndex) instanceof TextSticker;
		if (notify && listener != null) {
			listener.onChange(selectedIndex);
		}
		requestRender();
	}

	/** The first background of a screen, named "default". */
	public final void setBackgroundImage(BitmapDrawable drawable) {
		setBackgroundImage(drawable, "default");
	}

	public final void setBackgroundImage(BitmapDrawable drawable, String name) {
		background = drawable;
		// The name goes with the picture so that getBackgroundName reports what is shown;
		// rotateBackground keeps the name.
		backgroundName = name;
		requestRender();
	}

	public final String getBackgroundName() {
		return backgroundName;
	}

	/** The tags of the stickers, comma separated. */
	public final String getShapeIds() {
		return joinTags(false);
	}

	/** The tags of the text items (their font keys), comma separated. */
	public final String getTextIds() {
		return joinTags(true);
	}

	private String joinTags(boolean text) {
		StringBuilder ids = new StringBuilder();
		for (Sticker item : items) {
			if ((item instanceof TextSticker) == text) {
				// The separator goes before every tag except the first; for example, tags a and b
				// give "a,b", and no matching items give an empty string.
				ids.append(ids.length() > 0 ? "," : "").append(item.getTag());
			}
		}
		return ids.toString();
	}

	/** Turns the background a quarter turn clockwise. */
	public final void rotateBackground() {
		// Nothing to turn when there is no background, for example after recycleBitmaps.
		if (background == null) {
			return;
		}
		Bitmap bitmap = background.getBitmap();
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		// A 90 degree turn swaps the sides, so 800 by 600 becomes 600 by 800. The old bitmap is
		// not recycled here.
		background = new BitmapDrawable(getResources(),
				Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
		requestRender();
	}

	/** Frees the background and decor bitmaps; the view draws none of them afterwards. */
	public final void recycleBitmaps() {
		// The bitmaps themselves are recycled, so any other holder of them must not draw them
		// afterwards.
		for (BitmapDrawable drawable : new BitmapDrawable[] { background, frameDecor, filterDecor }) {
			if (drawable != null && drawable.getBitmap() != null) {
				drawable.getBitmap().recycle();
			}
		}
		background = frameDecor = filterDecor = null;
	}

	/** The frame, drawn over the picture and the filter; null removes it. */
	public final void setFrameDecor(BitmapDrawable drawable) {
		frameDecor = drawable;
		requestRender();
	}

	/** The filter, drawn over the picture; null removes it. */
	public final void setFilterDecor(BitmapDrawable drawable) {
		filterDecor = drawable;
		requestRender();
	}

	/** The selected item when it is a text, else null: the text setters change only that. */
	private TextSticker selectedText() {
		Sticker item = itemAt(selectedIndex);
		return item instanceof TextSticker ? (TextSticker) item : null;
	}

	public final void setTextContent(Editable text) {
		TextSticker item = selectedText();
		if (item != null) {
			item.setText(text);
			requestRender();
		}
	}

	public final void setTextBold(boolean bold) {
		TextSticker item = selectedText();
		if (item != null) {
			// Sets or clears one style bit and keeps the others; for example, ITALIC (2) with bold
			// true becomes BOLD_ITALIC (3).
			item.setTextStyle(bold ? item.getStyle() | Typeface.BOLD : item.getStyle() & ~Typeface.BOLD);
			requestRender();
		}
	}

	public final void setTextItalic(boolean italic) {
		TextSticker item = selectedText();
		if (item != null) {
			item.setTextStyle(italic ? item.getStyle() | Typeface.ITALIC : item.getStyle() & ~Typeface.ITALIC);
			requestRender();
		}
	}

	public final void setTextColor(int color) {
		TextSticker item = selectedText();
		if (item != null) {
			item.setTextColor(color);
			requestRender();
		}
	}

	public final void setTextShadow(float radius, float dx, float dy, int color) {
		TextSticker item = selectedText();
		if (item != null) {
			item.setShadow(radius, dx, dy, color);
			requestRender();
		}
	}

	public final void setTextSize(float size) {
		TextSticker item = selectedText();
		if (item != null) {
			// The size is truncated to an int; for example, 18.7 becomes 18.
			item.setTextSize((int) size);
			requestRender();
		}
	}

	/** The alignment of the text, a Gravity value. */
	public final void setTextGravity(int gravity) {
		TextSticker item = selectedText();
		if (item != null) {
			item.setGravity(gravity);
			requestRender();
		}
	}

	public final void setTextBackgroundColor(int color) {
		TextSticker item = selectedText();
		if (item != null) {
			item.setBackgroundColor(color);
			requestRender();
		}
	}

	public final void setTextFont(Typeface font, String key) {
		TextSticker item = selectedText();
		if (item != null) {
			item.setFont(font, key);
			requestRender();
		}
	}
}
