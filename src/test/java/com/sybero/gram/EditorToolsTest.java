/*
 * Drives the editor screen with simulated touches and clicks to check that the background, sticker
 * and text tools change the canvas, that back leaves the text tool one level at a time, and that
 * an emoji goes in at the cursor. It also checks that the custom horizontal row and the tool
 * scroll view handle drags, flings and taps. Each test starts from the editor that openEditor
 * opens after the artwork service's first run has stored the asset packs. The touch helpers turn
 * view-relative points into screen points and send them through the activity's window, so the
 * views' own gesture handling decides the result. Every action is followed by idling the main
 * looper, so posted work finishes before the asserts.
 */
package com.sybero.gram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.mobi.crop.CropImageActivity;
import com.sybero.gram.artwork.ArtworkPack;
import com.sybero.gram.artwork.ExpressGramService;
import com.sybero.gram.control.HorizontalListView;
import com.sybero.gram.control.MyScrollView;
import com.sybero.gram.control.ToolPanel;
import com.sybero.gram.sticker.Sticker;
import com.sybero.gram.sticker.TextSticker;
import com.sybero.gram.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditorToolsTest {
	/**
	 * The editor under test, built again before every test from the intent that skip sign-in
	 * starts.
	 */
	GramActivity activity;

	/** The artwork service's first run stores the asset folders; then skip sign-in opens the editor. */
	@Before
	public void openEditor() throws Exception {
		TestApp.start();
		// Reported as mounted because the camera path in pickAndCrop writes its photo under the
		// external storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent sync = new Intent(RuntimeEnvironment.getApplication(), ExpressGramService.class)
				.setAction("action_dwonload_artwork");
		// startCommand with flags 0 and start id 1 hands the sync intent to the service, which
		// starts its fetcher thread.
		ExpressGramService service = Robolectric.buildService(ExpressGramService.class, sync).create()
				.startCommand(0, 1).get();
		// The fetcher thread is a private field, so it is read by reflection in order to wait for
		// it.
		Field fetcher = ExpressGramService.class.getDeclaredField("fetcher");
		fetcher.setAccessible(true);
		((Thread) fetcher.get(service)).join(20000);
		// Fails the setup if the thread is still running after 20 seconds, so no test runs against
		// packs that are only partly stored.
		assertFalse(((Thread) fetcher.get(service)).isAlive());
		SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
		signIn.findViewById(R.id.signinTextViewSkip).performClick();
		// The activity is built from the intent that the skip click started, so it gets the same
		// extras a real start would give it.
		activity = Robolectric.buildActivity(GramActivity.class, shadowOf(signIn).getNextStartedActivity())
				.setup().get();
		idle();
	}

	static void idle() {
		// Advances the looper clock by one second and runs every task that falls due, including
		// delayed ones such as a gesture detector's tap confirmation.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	/** A touch at (x, y) of the view, sent through the window as the screen sends it. */
	static void touch(Activity host, View view, int action, long time, float x, float y) {
		int[] at = new int[2];
		// The view's position on screen is added to the point. For example, a view at (0, 200) and
		// x = 10, y = 5 give an event at (10, 205).
		view.getLocationOnScreen(at);
		// Down time and event time are both the given time, and the meta state is 0.
		host.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at[0] + x, at[1] + y, 0));
	}

	/** A finger down and up at (x, y) of the view. */
	void tap(View view, float x, float y) {
		long time = SystemClock.uptimeMillis();
		touch(activity, view, MotionEvent.ACTION_DOWN, time, x, y);
		// The up comes 50 ms after the down at the same point, so the view's touch handling sees a
		// short press and no drag.
		touch(activity, view, MotionEvent.ACTION_UP, time + 50, x, y);
		idle();
	}

	void tap(View view) {
		tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
	}

	void click(View tool, int id) {
		// performClick runs the click listener directly and skips touch handling, so it only suits
		// plain clickable views.
		tool.findViewById(id).performClick();
		idle();
	}

	View child(View tool, int rowId, int index) {
		// getChildAt counts the children on screen, not adapter positions; the two match only
		// while the row is not scrolled.
		return ((HorizontalListView) tool.findViewById(rowId)).getChildAt(index);
	}

	/** A 400 x 300 photo at the path; the crop makes it square. */
	static Uri photo(File file) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		// 400 x 300 is not square, so the crop step has real work to do.
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return Uri.fromFile(file);
	}

	/** Picks camera (0) or gallery (1) in the source dialog; the picker answers with the photo. */
	void pickAndCrop(int source) throws Exception {
		// Clicks an item in the most recent dialog, so the source dialog must be the last one
		// shown.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		// For the camera, the result carries no data and the photo is written to temp.jpg first;
		// for the gallery, the Uri of the photo is returned in the result intent.
		if (source == 0) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.getAction());
			photo(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
			shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, null);
		} else {
			assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
			Uri uri = photo(new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png"));
			shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		}
		// The photo result makes the editor start the crop activity; building it from that intent
		// and passing its result back completes the flow without a real second screen.
		Intent crop = shadowOf(activity).getNextStartedActivity();
		Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
	}

	@Test
	public void backgroundToolSetsPickedBackgroundColourAndCameraPhoto() throws Exception {
		activity.backgroundButton.performClick();
		idle();
		// The drawer's first child is the tool that is open.
		View tool = activity.drawerContainer.getChildAt(0);
		assertSame(activity.backgroundTool, tool);
		Spinner packs = (Spinner) tool.findViewById(R.id.tool_spinner_pack);
		// Two packs: position 0 holds the backgrounds, and position 1 holds the pack whose first
		// item sets a colour.
		assertEquals(2, packs.getCount());
		assertEquals("Backgrounds", ((ArtworkPack) packs.getItemAtPosition(0)).getTitle());
		// The custom item, then meadow, sky and sunset.
		assertEquals(4, ((HorizontalListView) tool.findViewById(R.id.tool_listview_thumbnails)).getAdapter().getCount());
		// Index 2 follows the custom item at 0 and meadow at 1, so it is sky.
		tap(child(tool, R.id.tool_listview_thumbnails, 2));
		assertEquals("local/sky.png", activity.gramView.getBackgroundName());

		packs.setSelection(1);
		// The spinner's selection listener refills the thumbnail row, so the looper must idle
		// before the next tap.
		idle();
		tap(child(tool, R.id.tool_listview_thumbnails, 0));
		assertEquals("color", activity.gramView.getBackgroundName());

		packs.setSelection(0);
		idle();
		// The custom item at index 0 opens the source dialog instead of setting a background.
		tap(child(tool, R.id.tool_listview_thumbnails, 0));
		pickAndCrop(0);
		assertEquals("custom", activity.gramView.getBackgroundName());
	}

	@Test
	public void stickerToolAddsPickedStickerAndGalleryPhoto() throws Exception {
		activity.stickerButton.performClick();
		idle();
		View tool = activity.drawerContainer.getChildAt(0);
		assertSame(activity.stickerTool, tool);
		// The custom item, then heart, smile and star.
		tap(child(tool, R.id.tool_listview_thumbnails, 1));
		// getShapeIds joins the ids of the items with commas, in the order they were added.
		assertEquals("local/heart.png", activity.gramView.getShapeIds());
		tap(child(tool, R.id.tool_listview_thumbnails, 0));
		pickAndCrop(1);
		assertEquals("local/heart.png,custom", activity.gramView.getShapeIds());
		Sticker custom = activity.gramView.itemAt(2);
		// The cropped gallery photo becomes a 160 x 160 sticker bitmap.
		assertEquals(160, custom.bitmap.getWidth());
		assertEquals(160, custom.bitmap.getHeight());
	}

	/** Types the text into the input and presses done. */
	void type(String text) {
		activity.textButton.performClick();
		((EditText) activity.findViewById(R.id.textinput_edittext_input)).setText(text);
		// Done adds a text sticker and selects it; the later test checks that the second text is
		// at selected index 1.
		activity.findViewById(R.id.textinput_imageview_done).performClick();
		idle();
	}

	/** Taps the middle of a canvas item. */
	void tapItem(int index) {
		// getCenter is in canvas coordinates, which tap shifts by the canvas's position on screen.
		PointF centre = activity.gramView.itemAt(index).getCenter();
		tap(activity.gramView, centre.x, centre.y);
	}

	@Test
	public void textToolChangesSelectedTextAndShowsItsValues() throws Exception {
		type("Hello");
		// Selecting a text item on the canvas opens the text tool panel in the drawer.
		tapItem(0);
		View tool = activity.drawerContainer.getChildAt(0);
		assertSame(activity.toolPanel, tool);
		TextSticker text = (TextSticker) activity.gramView.itemAt(0);

		// Each section opens from its tab before its controls are used.
		click(tool, R.id.toolpanel_textview_style);
		click(tool, R.id.toolpanel_textview_bold);
		click(tool, R.id.toolpanel_textview_italic);
		assertEquals(Typeface.BOLD_ITALIC, text.getStyle());
		click(tool, R.id.toolpanel_textview_color);
		tap(child(tool, R.id.toolpanel_listview_color, 2));
		assertEquals(0xFFF44336, text.getTextColor());
		click(tool, R.id.toolpanel_textview_shadow);
		SeekBar shadow = (SeekBar) tool.findViewById(R.id.toolpanel_seekbar_shadow);
		// A tap at half the bar's width makes the SeekBar's own touch handling set the progress.
		tap(shadow, shadow.getWidth() * 0.5f, shadow.getHeight() / 2f);
		assertTrue(shadow.getProgress() > 0);
		// The shadow radius must equal the progress exactly, with no scaling.
		assertEquals(shadow.getProgress(), text.getShadowRadius(), 0f);
		click(tool, R.id.toolpanel_textview_scale);
		SeekBar scale = (SeekBar) tool.findViewById(R.id.toolpanel_seekbar_scale);
		// The size of the first text, kept so the check after the second text can compare against
		// it.
		int size = text.getTextSize();
		tap(scale, scale.getWidth() * 0.9f, scale.getHeight() / 2f);
		// A tap at 90 percent of the width is expected to move the progress away from the old text
		// size.
		assertTrue(scale.getProgress() != size);
		assertEquals(scale.getProgress(), text.getTextSize());
		click(tool, R.id.toolpanel_textview_gravity);
		click(tool, R.id.toolpanel_textview_right);
		// Gravity is private, so it is read by reflection; the right button gives TOP combined
		// with RIGHT.
		assertEquals(Gravity.TOP | Gravity.RIGHT, field(text, "gravity"));
		click(tool, R.id.toolpanel_textview_fill);
		tap(child(tool, R.id.toolpanel_listview_fill, 1));
		// The fill colour goes to the background of the sticker's private text view.
		assertEquals(0xFF000000, ((ColorDrawable) ((View) field(text, "textView")).getBackground()).getColor());
		click(tool, R.id.toolpanel_textview_font);
		tap(child(tool, R.id.toolpanel_listview_font, 1));
		// The font choice is kept as the sticker's tag, in pack/file form.
		assertEquals("local/DejaVuSans-Bold.ttf", text.getTag());

		// A new text is selected: the tool shows its values.
		type("World");
		// The new text is added at index 1 and becomes the selected item.
		assertEquals(1, activity.gramView.getSelectedIndex());
		assertFalse(tool.findViewById(R.id.toolpanel_textview_bold).isSelected());
		// The panel shows the new text's own colour, bold state, size and shadow, not the values
		// set on the first text.
		assertEquals(0xFF008B8B, ((ColorDrawable) tool.findViewById(R.id.toolpanel_view_color).getBackground()).getColor());
		assertEquals(size, scale.getProgress());
		assertEquals(0, shadow.getProgress());
	}

	static Object field(Object object, String name) throws Exception {
		// getDeclaredField only looks at the runtime class itself, so a field declared in a
		// superclass throws NoSuchFieldException.
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	@Test
	public void backClosesTheOpenPartOfTheTextToolThenLeavesIt() {
		// Selecting canvas item 0 opens the text tool panel at its top level, where there is
		// nothing to go back from.
		tapItem(0);
		ToolPanel tool = activity.toolPanel;
		assertFalse(tool.canGoBack());
		click(tool, R.id.toolpanel_textview_style);
		click(tool, R.id.toolpanel_textview_color);
		// Opening the colour section hides the style section, so only one section shows at a time.
		assertEquals(View.GONE, tool.findViewById(R.id.toolpanel_layout_style).getVisibility());
		assertEquals(View.VISIBLE, tool.findViewById(R.id.toolpanel_layout_color).getVisibility());
		// The first back only closes the open section and leaves the panel in the drawer.
		activity.onBackPressed();
		assertFalse(tool.canGoBack());
		assertEquals(View.GONE, tool.findViewById(R.id.toolpanel_layout_color).getVisibility());
		assertSame(tool, activity.drawerContainer.getChildAt(0));
		// A second back, with no section open, puts the menu layout back in the drawer.
		activity.onBackPressed();
		assertSame(activity.menuLayout, activity.drawerContainer.getChildAt(0));

		// The tool's own back button does the same.
		tapItem(0);
		click(tool, R.id.toolpanel_textview_font);
		// The panel's back button follows the same two steps as the system back.
		click(tool, R.id.toolpanel_textview_back);
		assertFalse(tool.canGoBack());
		assertSame(tool, activity.drawerContainer.getChildAt(0));
		click(tool, R.id.toolpanel_textview_back);
		assertSame(activity.menuLayout, activity.drawerContainer.getChildAt(0));
	}

	@Test
	public void emojiPickPutsItsImageAtTheCursor() {
		activity.textButton.performClick();
		EditText input = (EditText) activity.findViewById(R.id.textinput_edittext_input);
		input.setText("ab");
		// Puts the cursor between "a" and "b".
		input.setSelection(1);
		activity.findViewById(R.id.textinput_imageview_smiley).performClick();
		idle();
		// The grid is the first child of the first child of the emoji view.
		GridView grid = (GridView) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.textinput_emojiview))
				.getChildAt(0)).getChildAt(0);
		// angry, cool, sad, smile, surprised, wink
		assertEquals(6, grid.getCount());
		// Position 1 is cool, in the order listed above.
		tap(grid.getChildAt(1));
		ImageSpan[] spans = input.getText().getSpans(0, input.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		// The span starts at offset 1, where the cursor was.
		assertEquals(1, input.getText().getSpanStart(spans[0]));
		// The span's source is the grid position as text.
		assertEquals("1", spans[0].getSource());
		// The image is sized to 32 dp, converted to pixels with the screen density.
		assertEquals(AppUtils.dpToPx(activity.getResources(), 32), spans[0].getDrawable().getBounds().width());
	}

	@Test
	public void rowLaysOutScrollsFlingsAndMapsTapsToPositions() {
		// A plain activity, so the row is tested alone, away from the editor.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// One-element arrays let the anonymous adapter and listener read and change these values.
		final int[] count = { 10 };
		final int[] clicked = { -1 };
		BaseAdapter adapter = new BaseAdapter() {
			public int getCount() { return count[0]; }
			public Object getItem(int position) { return position; }
			public long getItemId(int position) { return position; }
			public View getView(int position, View convertView, ViewGroup parent) {
				FrameLayout item = new FrameLayout(parent.getContext());
				// Each item is 100 x 100, so three of them fill the 300-pixel-wide row.
				item.addView(new View(parent.getContext()), new FrameLayout.LayoutParams(100, 100));
				item.setTag(position);
				return item;
			}
		};
		HorizontalListView row = new HorizontalListView(host, null);
		row.setAdapter(adapter);
		row.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked[0] = position;
			}
		});
		host.setContentView(row, new ViewGroup.LayoutParams(300, 100));
		idle();
		assertEquals(3, row.getChildCount());

		// A slow drag of 150 to the left: item 1 is half out at the left.
		long t = SystemClock.uptimeMillis();
		// The drag moves from x 250 to x 100 and then holds still for 800 ms, so the speed at the
		// up is near zero and no fling follows. Item 0 (100 wide) scrolls fully out and item 1 is
		// left at -50.
		touch(host, row, MotionEvent.ACTION_DOWN, t, 250, 50);
		touch(host, row, MotionEvent.ACTION_MOVE, t + 100, 100, 50);
		touch(host, row, MotionEvent.ACTION_MOVE, t + 900, 100, 50);
		touch(host, row, MotionEvent.ACTION_UP, t + 1000, 100, 50);
		idle();
		assertEquals(1, row.getChildAt(0).getTag());
		assertEquals(-50, row.getChildAt(0).getLeft());
		// x 10 lies inside item 1, which spans -50 to 50, so the tap reports position 1.
		touch(host, row, MotionEvent.ACTION_DOWN, t + 2000, 10, 50);
		touch(host, row, MotionEvent.ACTION_UP, t + 2050, 10, 50);
		idle();
		assertEquals(1, clicked[0]);

		// A fast swipe left flings to the end and stops there.
		t = SystemClock.uptimeMillis();
		// 260 pixels in 30 ms is fast enough to start a fling.
		touch(host, row, MotionEvent.ACTION_DOWN, t, 280, 50);
		touch(host, row, MotionEvent.ACTION_MOVE, t + 10, 200, 50);
		touch(host, row, MotionEvent.ACTION_MOVE, t + 20, 100, 50);
		touch(host, row, MotionEvent.ACTION_UP, t + 30, 20, 50);
		// Five seconds of clock let the fling animation run to its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		View last = row.getChildAt(row.getChildCount() - 1);
		assertEquals(9, last.getTag());
		// The scroll stops where the last item meets the right edge: 10 items of 100 in a 300 row
		// give a largest scroll of 700.
		assertEquals(300, last.getRight());

		// Fewer items than the scroll position: the row moves back to show them.
		count[0] = 2;
		adapter.notifyDataSetChanged();
		idle();
		assertEquals(2, row.getChildCount());
		assertEquals(0, row.getChildAt(0).getLeft());
	}

	@Test
	public void toolScrollTakesOnlyVerticalDrags() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// A 1000-pixel-tall child in a 100-pixel-tall view gives the scroll view room to scroll.
		MyScrollView scroll = new MyScrollView(host, null);
		View tall = new View(host);
		tall.setMinimumHeight(1000);
		scroll.addView(tall);
		host.setContentView(scroll, new ViewGroup.LayoutParams(300, 100));
		idle();
		long t = SystemClock.uptimeMillis();
		// A down alone is never taken, so children still get taps.
		assertFalse(scroll.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 50, 0)));
		// A move of 60 across and 10 down is mostly sideways, so the child keeps the gesture.
		assertFalse(scroll.onInterceptTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 90, 40, 0)));
		assertFalse(scroll.onInterceptTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 90, 40, 0)));
		t += 100;
		// A new gesture starts with a fresh down.
		assertFalse(scroll.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 80, 0)));
		// A move of 10 across and 60 up is mostly vertical, so the scroll view takes it.
		assertTrue(scroll.onInterceptTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 140, 20, 0)));
	}
}
