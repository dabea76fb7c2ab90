/*
 * Exercises the editor GramActivity as a user reaches it after skipping sign-in. Tests dispatch
 * MotionEvents to the GramView and click the activity's buttons, then check the items, the
 * selection, the drawer panel and what renderToBitmap drew. One clock field gives each event a
 * time 50 ms after the last, so events keep moving forward in time. idle advances the paused main
 * looper so posted work, such as hiding panels, completes. Rendering is checked through the shadow
 * bitmap's description, a text log of draw calls, rather than through pixels.
 */
package com.sybero.gram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sybero.gram.control.AddView;
import com.sybero.gram.control.GramView;
import com.sybero.gram.sticker.Sticker;
import com.sybero.gram.sticker.TextSticker;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The editor as a user reaches it: sign-in skipped, GramActivity started and laid out.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
	/**
	 * Kept so tests can drive the lifecycle later through pause, resume, stop and destroy.
	 */
	ActivityController<GramActivity> controller;
	GramActivity activity;
	GramView canvas;
	/**
	 * Starts at the looper clock after setup; touch adds 50 ms before each event.
	 */
	long time;

	@Before
	public void openEditor() throws Exception {
		TestApp.start();
		SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
		// Skip is clicked so the editor opens with the very intent the sign-in screen starts.
		signIn.findViewById(R.id.signinTextViewSkip).performClick();
		controller = Robolectric.buildActivity(GramActivity.class, shadowOf(signIn).getNextStartedActivity()).setup();
		activity = controller.get();
		canvas = activity.gramView;
		// Runs startup work posted to the main looper before the clock is read and the tests
		// begin.
		idle(0);
		time = SystemClock.uptimeMillis();
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** One touch event; with xy of more points, more fingers (the acting one given in a pointer action). */
	void touch(int action, float... xy) {
		// xy holds x,y pairs, so its length over two is the finger count. Pointer ids are the
		// indexes, which stay stable as long as fingers are listed in the same order.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		time += 50;
		// downTime equals eventTime on every event. After the arrays come metaState and
		// buttonState 0, x and y precision 1, then zeros for device, edge flags, source and flags.
		canvas.dispatchTouchEvent(MotionEvent.obtain(time, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** A drag from (x, y) by dx, dy in steps of 10 (the tracker skips jumps of 64 or more). */
	void drag(float x, float y, float dx, float dy) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// Trace: dx 40, dy 30 gives 4 steps of (10, 7.5), each well under the 64 limit. A drag
		// shorter than 10 has no move events at all.
		int steps = (int) Math.max(Math.abs(dx), Math.abs(dy)) / 10;
		for (int i = 1; i <= steps; i++) {
			// The last step lands exactly on the end point, which the up event then repeats.
			touch(MotionEvent.ACTION_MOVE, x + dx * i / steps, y + dy * i / steps);
		}
		touch(MotionEvent.ACTION_UP, x + dx, y + dy);
	}

	TextSticker text(int index) {
		// Casting fails on purpose if the item at that index is not a text.
		return (TextSticker) canvas.itemAt(index);
	}

	View drawerPanel() {
		// The drawer container's first child is the panel now shown: the menu or a tool.
		return activity.drawerContainer.getChildAt(0);
	}

	/** What the render drew (the legacy graphics mode records it). */
	String rendered(boolean decor) {
		return shadowOf(canvas.renderToBitmap(decor)).getDescription();
	}

	@Test
	public void canvasStartsLightCyanWithPlaceholderText() {
		assertEquals(1, canvas.getItems().size());
		assertTrue(text(0).isPlaceholder());
		assertEquals(activity.getString(R.string.msgDoubleTap), text(0).getText().toString());
		assertEquals(-1, canvas.getSelectedIndex());
		// #E0FFFF is found as a colour fill in the draw log of the render without decor.
		assertTrue(rendered(false).contains("draw color " + Color.parseColor("#E0FFFF")));
		// At first the drawer holds only the menu, as a single child.
		assertSame(activity.menuLayout, drawerPanel());
		assertEquals(1, activity.drawerContainer.getChildCount());
	}

	@Test
	public void textInputFillsPlaceholderAddsTextAndEditsOnDoubleTap() {
		View input = activity.findViewById(R.id.gram_textinput);
		EditText field = (EditText) input.findViewById(R.id.textinput_edittext_input);
		View emoji = input.findViewById(R.id.textinput_emojiview);
		// The text button shows the input panel.
		activity.textButton.performClick();
		assertEquals(View.VISIBLE, input.getVisibility());
		field.setText("Hello");
		// The counter shows the typed length: 5 for "Hello".
		assertEquals("5", ((TextView) input.findViewById(R.id.textinput_textview_count)).getText().toString());
		// The smiley toggles the emoji panel: the first click shows it, the second hides it.
		input.findViewById(R.id.textinput_imageview_smiley).performClick();
		assertEquals(View.VISIBLE, emoji.getVisibility());
		input.findViewById(R.id.textinput_imageview_smiley).performClick();
		assertEquals(View.GONE, emoji.getVisibility());
		input.findViewById(R.id.textinput_imageview_done).performClick();
		// idle(1000) lets the panel's hide finish before its visibility is checked.
		idle(1000);
		assertEquals(View.GONE, input.getVisibility());
		// Done on the placeholder fills it in place instead of adding an item, so the count stays
		// 1.
		assertEquals(1, canvas.getItems().size());
		assertEquals("Hello", text(0).getText().toString());

		// No placeholder left: done adds a text item; close keeps the canvas as it is.
		activity.textButton.performClick();
		field.setText("World");
		input.findViewById(R.id.textinput_imageview_done).performClick();
		idle(1000);
		assertEquals(2, canvas.getItems().size());
		assertEquals("World", text(1).getText().toString());
		activity.textButton.performClick();
		field.setText("Never");
		input.findViewById(R.id.textinput_textview_close).performClick();
		idle(1000);
		assertEquals(View.GONE, input.getVisibility());
		assertEquals(2, canvas.getItems().size());

		// A double tap on the new text opens it for editing.
		PointF c = text(1).getCenter();
		// Two taps at one point, each 50 ms after the previous event, count as a double tap and
		// reopen the input with that item's text.
		tap(c.x, c.y);
		tap(c.x, c.y);
		assertEquals(View.VISIBLE, input.getVisibility());
		assertEquals("World", field.getText().toString());
		field.append("!");
		input.findViewById(R.id.textinput_imageview_done).performClick();
		// Only the edited item changed; the first text is untouched.
		assertEquals("World!", text(1).getText().toString());
		assertEquals("Hello", text(0).getText().toString());
		assertEquals(2, canvas.getItems().size());
	}

	@Test
	public void handlesMoveTurnResizeAndDeleteTheSelectedItem() {
		TextSticker item = text(0);
		PointF c = item.getCenter();
		// Half of these sizes locates the corner handles from the centre.
		int width = item.bitmap.getWidth();
		int height = item.bitmap.getHeight();

		// Drag: the tracker's first move only primes it, the later ones move the item.
		drag(c.x, c.y, 40, 30);
		assertEquals(0, canvas.getSelectedIndex());
		// Trace: 4 moves of (10, 7.5), of which the first only primes the tracker, so 3 x 10 = 30
		// and 3 x 7.5 = 22.5 are applied.
		assertEquals(c.x + 30, item.getCenter().x, 0.01);
		assertEquals(c.y + 22.5, item.getCenter().y, 0.01);
		c = item.getCenter();

		// The bottom-right handle, turned inwards and down, shrinks and turns the item.
		drag(c.x + width / 2f, c.y + height / 2f, -30, 30);
		assertTrue(item.getRotation() > 0.1);
		assertTrue(item.bitmap.getWidth() < width);
		// Kept so the pinch below must shrink the item further.
		width = item.bitmap.getWidth();

		// Two fingers drawn together and turned the other way.
		float r = item.getRotation();
		touch(MotionEvent.ACTION_DOWN, c.x - 50, c.y);
		// The acting pointer's index goes in the bits above ACTION_POINTER_INDEX_SHIFT: 1 marks
		// the second finger as the one going down.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c.x - 50, c.y, c.x + 50, c.y);
		for (int i = 1; i <= 4; i++) {
			// Trace: the fingers start 100 apart and level. After 4 steps they are 60 apart in x
			// with a 40 rise, about 72 apart at about -34 degrees, so the item shrinks and turns
			// the negative way.
			touch(MotionEvent.ACTION_MOVE, c.x - 50 + 5 * i, c.y + 5 * i, c.x + 50 - 5 * i, c.y - 5 * i);
		}
		// A third finger, put down and lifted, is not tracked.
		touch(MotionEvent.ACTION_POINTER_DOWN | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c.x - 30, c.y + 20, c.x + 30, c.y - 20, c.x, c.y + 60);
		touch(MotionEvent.ACTION_POINTER_UP | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c.x - 30, c.y + 20, c.x + 30, c.y - 20, c.x, c.y + 60);
		// The second finger lifts, then the first. Every up event repeats the last positions, so
		// no extra movement is added.
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c.x - 30, c.y + 20, c.x + 30, c.y - 20);
		touch(MotionEvent.ACTION_UP, c.x - 30, c.y + 20);
		assertTrue(item.getRotation() < r - 0.1);
		assertTrue(item.bitmap.getWidth() < width);

		// The bottom-left handle, turned with the item, deletes it.
		c = item.getCenter();
		double a = item.getRotation();
		// Before turning, the delete handle sits at offset (-w/2, h/2) from the centre: the
		// bottom-left corner.
		float hx = -item.bitmap.getWidth() / 2f;
		float hy = item.bitmap.getHeight() / 2f;
		// Rotates that offset by the item's angle, fed to Math.cos and Math.sin and so in radians,
		// to land on the handle where it is drawn.
		tap(c.x + (float) (hx * Math.cos(a) - hy * Math.sin(a)), c.y + (float) (hx * Math.sin(a) + hy * Math.cos(a)));
		assertEquals(0, canvas.getItems().size());
		assertEquals(-1, canvas.getSelectedIndex());
	}

	@Test
	public void nextSavesPngAndOpensFinishStoreAndBackUnwind() throws Exception {
		// Mounted storage lets the save write under the public Pictures directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// AsyncTask work now runs inline on the posting thread, so the save is done once the click
		// and idle return.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		canvas.addItem(new Sticker(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888), "star"));
		activity.nextButton.performClick();
		idle(0);
		Intent finish = shadowOf(activity).getNextStartedActivity();
		assertEquals(FinishGramActivity.class.getName(), finish.getComponent().getClassName());
		// The uri extra is a plain file path. The file must be exactly gram.tmp under
		// Pictures/ExpressGram and must not be empty.
		File png = new File(finish.getStringExtra("uri"));
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"ExpressGram/gram.tmp"), png);
		assertTrue(png.length() > 0);
		// The analytics parameters hold the sticker ids, the background name and the font, and
		// "defalut" is the exact value the app sends.
		HashMap<?, ?> params = (HashMap<?, ?>) finish.getSerializableExtra("flurryParams");
		assertEquals("star", params.get("STICKERS"));
		assertEquals("default", params.get("BACKGROUND"));
		assertEquals("defalut", params.get("FONT"));
		// Saving also clears the selection.
		assertEquals(-1, canvas.getSelectedIndex());

		// The store and gallery buttons both open PackActivity.
		activity.storeButton.performClick();
		assertEquals(PackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.galleryButton.performClick();
		assertEquals(PackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Back: the text input closes, then the tool goes back to the menu, then twice to exit.
		activity.textButton.performClick();
		activity.onBackPressed();
		idle(1000);
		assertEquals(View.GONE, activity.findViewById(R.id.gram_textinput).getVisibility());
		activity.backgroundButton.performClick();
		// A tool button swaps the drawer's single child for that tool's panel.
		assertSame(activity.backgroundTool, drawerPanel());
		activity.onBackPressed();
		assertSame(activity.menuLayout, drawerPanel());
		// Back returns to the menu, and the container still holds just one child.
		assertEquals(1, activity.drawerContainer.getChildCount());
		assertFalse(activity.isFinishing());
		activity.startTime = System.currentTimeMillis() - 2500; // opened 2.5 s ago (real time)
		activity.onBackPressed();
		// The first back after that only warns; a second back in a row finishes the activity.
		assertEquals("Press back twice to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void touchSelectsTopmostAndOnlyTextOpensTheTextTool() {
		Sticker sticker = new Sticker(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), "star");
		canvas.addItem(sticker);
		// Adding an item selects it, here at index 1.
		assertEquals(1, canvas.getSelectedIndex());
		PointF c = sticker.getCenter();

		// Over both items the sticker (drawn last) is hit; releasing it keeps the menu.
		canvas.selectItem(-1, true);
		tap(c.x, c.y);
		assertEquals(1, canvas.getSelectedIndex());
		assertSame(activity.menuLayout, drawerPanel());

		// The text alone is hit at its left end; releasing it opens the text tool.
		PointF t = text(0).getCenter();
		// Releasing a text item switches the drawer to toolPanel, which releasing the sticker
		// above did not.
		tap(t.x - 120, t.y);
		assertEquals(0, canvas.getSelectedIndex());
		assertSame(activity.toolPanel, drawerPanel());

		// The sticker's delete handle does nothing while the sticker is not selected, and a new
		// touch on an item brings the menu back.
		touch(MotionEvent.ACTION_DOWN, c.x - 50, c.y + 50);
		// The down landed on (c.x - 50, c.y + 50), the 100x100 sticker's bottom-left corner, where
		// a selected item's delete handle sits. The count stays at 2 and the selection moves back
		// to the sticker.
		assertEquals(2, canvas.getItems().size());
		assertEquals(1, canvas.getSelectedIndex());
		assertSame(activity.menuLayout, drawerPanel());
		touch(MotionEvent.ACTION_UP, c.x - 50, c.y + 50);

		// Empty canvas deselects.
		tap(5, 5);
		// A tap near the top-left corner hits no item and clears the selection.
		assertEquals(-1, canvas.getSelectedIndex());
		// These are the same values reported as the STICKERS and FONT analytics parameters.
		assertEquals("star", canvas.getShapeIds());
		assertEquals("defalut", canvas.getTextIds());
	}

	@Test
	public void textSettersChangeOnlyTheSelectedText() {
		// The bridge acts on whatever the canvas has selected at each call.
		EditControlBridge tool = new EditControlBridge(activity);
		TextSticker first = text(0);
		// Adding the new text selects it, so the setters below go to second.
		canvas.addItem(activity.createTextItem(null));
		TextSticker second = text(1);

		// Bold and italic combine to BOLD_ITALIC, and clearing bold leaves ITALIC.
		tool.setTextBold(true);
		tool.setTextItalic(true);
		assertEquals(Typeface.BOLD_ITALIC, second.getStyle());
		tool.setTextBold(false);
		assertEquals(Typeface.ITALIC, second.getStyle());
		tool.setTextSize(40f);
		assertEquals(40, second.getTextSize());
		tool.setTextColor(Color.RED);
		assertEquals(Color.RED, second.getTextColor());
		tool.setShadowLayer(3f, 1f, 2f, Color.GRAY);
		assertEquals(3f, second.getShadowRadius(), 0);
		assertEquals(Color.GRAY, second.getShadowColor());

		// Nothing changes with a sticker or nothing selected.
		canvas.addItem(new Sticker(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888), "star"));
		// The added sticker is now selected, so this colour has no text to reach. After
		// deselecting, bold and size have none either.
		tool.setTextColor(Color.BLUE);
		canvas.selectItem(-1, true);
		tool.setTextBold(true);
		tool.setTextSize(10f);
		assertEquals(Color.RED, second.getTextColor());
		assertEquals(Typeface.ITALIC, second.getStyle());
		assertEquals(Typeface.NORMAL, first.getStyle());
		assertNotEquals(40, first.getTextSize());
		// The first text keeps its starting #008b8b colour throughout.
		assertEquals(Color.parseColor("#008b8b"), first.getTextColor());
	}

	@Test
	public void decorIsDrawnOverThePictureOnlyInTheFinalRenderAndBackgroundTurns() {
		// Distinct sizes, 7x3 for the frame and 9x3 for the filter, let each decor bitmap be found
		// in the draw log by its size.
		canvas.setFrameDecor(new BitmapDrawable(activity.getResources(),
				Bitmap.createBitmap(7, 3, Bitmap.Config.ARGB_8888)));
		canvas.setFilterDecor(new BitmapDrawable(activity.getResources(),
				Bitmap.createBitmap(9, 3, Bitmap.Config.ARGB_8888)));
		String plain = rendered(false);
		String full = rendered(true);
		assertFalse(plain.contains("Bitmap (7 x 3)") || plain.contains("Bitmap (9 x 3)"));
		// Order in the log: the background colour first, then the filter, then the frame on top.
		assertTrue(full.indexOf("draw color") < full.indexOf("Bitmap (9 x 3)"));
		assertTrue(full.indexOf("Bitmap (9 x 3)") < full.indexOf("Bitmap (7 x 3)"));
		canvas.setFrameDecor(null);
		assertFalse(rendered(true).contains("Bitmap (7 x 3)"));
		// The name passed with the drawable is what getBackgroundName returns.
		canvas.setBackgroundImage(new BitmapDrawable(activity.getResources(),
				Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888)), "photo");
		canvas.rotateBackground();
		assertEquals("photo", canvas.getBackgroundName());
		// One turn is logged as a 90 degree post-rotation on the 4x2 bitmap.
		assertTrue(rendered(false).contains("Bitmap (4 x 2) at (0,0) with width 4 and height 2 using matrix Matrix[pre=[], set={}, post=[rotate 90.0]]"));

		// The banner slot empties once the banners reach the limit; closing the editor frees the
		// pictures and resets the count.
		assertEquals(View.VISIBLE, activity.addView.getVisibility());
		// The count is static and shared, and cycling pause and resume makes the activity read it
		// again.
		AddView.adCount = 5;
		controller.pause().resume();
		assertEquals(View.GONE, activity.addView.getVisibility());
		// After destroy the 4x2 background no longer appears in the render, and the static count
		// is back to 0.
		controller.pause().stop().destroy();
		assertEquals(0, AddView.adCount);
		assertFalse(rendered(true).contains("Bitmap (4 x 2)"));
		assertNull(canvas.itemAt(-1));
	}
}
