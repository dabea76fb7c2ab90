/*
 * Checks the finish screen and the preview that the editor's Next reaches. It covers the frame and
 * filter tabs, rotation, back steps, an artwork update after going back, the canvas and picture
 * sizes, the gallery save with its analytics event and interstitial ad, a picture that cannot be
 * read, and a pack whose file is missing. Setup stores the local frame and filter packs straight
 * into the artwork database from the assets, opens the editor through skip sign-in, runs the save
 * tasks inline, and builds the finish activity from the intent that Next starts. Helpers send real
 * touch sequences to the thumbnail rows and read the canvas's decor fields by reflection.
 */
package com.sybero.gram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;

import com.flurry.android.FlurryAgent;
import com.sybero.gram.artwork.Artwork;
import com.sybero.gram.artwork.ArtworkDatabase;
import com.sybero.gram.artwork.ArtworkPack;
import com.sybero.gram.artwork.ExpressGramService;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The finish screen and the preview, reached from the editor's Next.
 */
@RunWith(RobolectricTestRunner.class)
public class FinishTest {
	GramActivity editor;
	FinishGramActivity finish;
	/**
	 * The controller is kept so a test can drive the finish screen's lifecycle, as the update test
	 * does.
	 */
	ActivityController<FinishGramActivity> finishScreen;

	@Before
	public void openFinishScreen() throws Exception {
		TestApp.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Built before the static savePack and saveArtwork calls below use the database.
		new ArtworkDatabase(RuntimeEnvironment.getApplication());
		// Only frames (type 2) and filters (type 3) are stored; backgrounds (type 0) stay empty
		// until the update test adds them.
		saveLocal(2, "frames");
		saveLocal(3, "filters");
		SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
		signIn.findViewById(R.id.signinTextViewSkip).performClick();
		editor = Robolectric.buildActivity(GramActivity.class, shadowOf(signIn).getNextStartedActivity()).setup().get();
		idle();
		// The save tasks run at once; their results arrive on the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		editor.nextButton.performClick();
		idle();
		Intent next = shadowOf(editor).getNextStartedActivity();
		// Next must start the finish screen, whose intent is then used to build it.
		assertEquals(FinishGramActivity.class.getName(), next.getComponent().getClassName());
		finishScreen = Robolectric.buildActivity(FinishGramActivity.class, next).setup();
		finish = finishScreen.get();
		idle();
	}

	/** The local pack of a type, as the service's first run imports it from the assets. */
	static void saveLocal(int type, String folder) throws Exception {
		ArtworkDatabase.savePack(new ArtworkPack("local", "Always", type));
		for (String name : RuntimeEnvironment.getApplication().getAssets().list(folder)) {
			// Files whose names start with "thumb." are not stored as artworks.
			if (!name.startsWith("thumb."))
				ArtworkDatabase.saveArtwork(artwork("local", name, folder + "/" + name, type));
		}
	}

	static Artwork artwork(String packId, String id, String url, int type) throws Exception {
		// These are the JSON fields passed to the Artwork constructor.
		return new Artwork(new JSONObject().put("id", id).put("packId", packId).put("title", id)
				.put("downloadUrl", url).put("artworkType", type));
	}

	static void idle() {
		// Runs only tasks that are already due and does not move the clock forward, unlike the
		// one-second idle in EditorToolsTest.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap on the row's item at position, as a finger does (the row knows taps by its gestures). */
	static void tap(ViewGroup row, int position) {
		// The position is a child index on screen, which matches the item position only while the
		// row is not scrolled.
		View child = row.getChildAt(position);
		int[] at = new int[2];
		child.getLocationOnScreen(at);
		// The centre of the child in screen coordinates; the events go straight to the row, not
		// through the window.
		float x = at[0] + child.getWidth() / 2f, y = at[1] + child.getHeight() / 2f;
		long time = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
		// 500 ms of clock let the row's gesture handling confirm the tap and run its item click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Opens the tab's panel and returns its row of thumbnails, laid out. */
	ViewGroup open(View tab, View panel) {
		tab.performClick();
		idle();
		// The tab must put its panel at the front of the drawer.
		assertSame(panel, finish.drawerContainer.getChildAt(0));
		return (ViewGroup) panel.findViewById(R.id.tool_listview_thumbnails);
	}

	static ImageView thumbnail(ViewGroup row, int position) {
		return (ImageView) row.getChildAt(position).findViewById(R.id.listrow_filter_imageview_1);
	}

	Object decor(String field) {
		// Reads a private field of the finish canvas.
		return ReflectionHelpers.getField(finish.gramView, field);
	}

	@Test
	public void frameTabListsFramesOverThePictureAndPicksTheFrameDecor() {
		ViewGroup row = open(finish.frameTab, finish.framePanel);
		// "none", then gold, snow and wood, each drawn over the picture's thumbnail.
		assertEquals(4, row.getChildCount());
		// The "none" item has no background.
		assertNull(thumbnail(row, 0).getBackground());
		// The thumbnails share the screen's own picture bitmap as their background and draw the
		// frame over it.
		assertSame(finish.thumbnail, ((BitmapDrawable) thumbnail(row, 2).getBackground()).getBitmap());
		assertNotNull(thumbnail(row, 2).getDrawable());
		// Position 1 is gold.
		tap(row, 1);
		assertNotNull(decor("frameDecor"));
		assertEquals("local/gold.png", finish.flurryParams.get("FRAME"));
		// Picking a frame closes the panel and shows the menu again.
		assertSame(finish.menuLayout, finish.drawerContainer.getChildAt(0));
		// Reopening the panel and picking "none" clears the frame and logs "local/none".
		tap(open(finish.frameTab, finish.framePanel), 0);
		assertNull(decor("frameDecor"));
		assertEquals("local/none", finish.flurryParams.get("FRAME"));
	}

	@Test
	public void filterTabListsFiltersAndPicksTheFilterDecor() {
		ViewGroup row = open(finish.filterTab, finish.filterPanel);
		assertEquals(4, row.getChildCount());
		// Position 3 is warm, drawn over the same picture thumbnail.
		assertSame(finish.thumbnail, ((BitmapDrawable) thumbnail(row, 3).getBackground()).getBitmap());
		tap(row, 3);
		assertNotNull(decor("filterDecor"));
		// A filter leaves the frame decor unset.
		assertNull(decor("frameDecor"));
		assertEquals("local/warm.png", finish.flurryParams.get("FILTER"));
		tap(open(finish.filterTab, finish.filterPanel), 0);
		assertNull(decor("filterDecor"));
		assertEquals("local/none", finish.flurryParams.get("FILTER"));
	}

	@Test
	public void rotateTurnsTheBackgroundAndBackLeavesPanelThenScreen() {
		BitmapDrawable before = (BitmapDrawable) decor("background");
		finish.rotateTab.performClick();
		BitmapDrawable after = (BitmapDrawable) decor("background");
		// The square picture, turned a quarter turn.
		assertSame(before.getBitmap(), shadowOf(after.getBitmap()).getCreatedFromBitmap());
		assertTrue(shadowOf(after.getBitmap()).getDescription().contains("rotate 90"));
		open(finish.frameTab, finish.framePanel);
		// The first back only closes the panel; the second finishes the finish screen and leaves
		// the editor open.
		finish.onBackPressed();
		assertSame(finish.menuLayout, finish.drawerContainer.getChildAt(0));
		assertFalse(finish.isFinishing());
		finish.onBackPressed();
		assertTrue(finish.isFinishing());
		assertFalse(editor.isFinishing());
	}

	/** Back from the finish screen, the service's artwork updates still reach the editor's tools. */
	@Test
	public void anArtworkUpdateReachesTheEditorAfterNextAndBack() throws Exception {
		finish.onBackPressed();
		// The finish screen is taken through its full teardown before the update is sent.
		finishScreen.pause().stop().destroy();
		Spinner packs = (Spinner) editor.backgroundTool.findViewById(R.id.tool_spinner_pack);
		// No background pack has been stored yet, so the spinner is empty.
		assertEquals(0, packs.getCount());
		saveLocal(0, "backgrounds");
		// The service is only built and created; sendUiUpdate is called directly, with type 0 for
		// backgrounds.
		Robolectric.buildService(ExpressGramService.class).create().get().sendUiUpdate(0, false);
		idle();
		// The update goes out as a broadcast with the "update_ui" action.
		assertEquals("update_ui", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		// The editor's spinner refills, and the local pack's title comes from the strBackgrounds
		// string resource.
		assertEquals(editor.getString(R.string.strBackgrounds), ((ArtworkPack) packs.getItemAtPosition(0)).getTitle());
	}

	/** On a 480x800 screen: the editor's canvas, with a tool open too, the picture Next saves and the finish screen's canvas. */
	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void theCanvasAndThePictureAreSquareAndKeepTheirSizeWithAToolOpen() {
		// The screen qualifier gives a width of 480, and the canvas is square at that width.
		assertEquals(480, editor.gramView.getWidth());
		assertEquals(480, editor.gramView.getHeight());
		editor.backgroundButton.performClick();
		idle();
		// Opening a tool does not shrink the canvas.
		assertEquals(480, editor.gramView.getHeight());
		BitmapDrawable picture = (BitmapDrawable) decor("background");
		// The picture that Next saved has the canvas's 480 x 480 size.
		assertEquals(480, picture.getBitmap().getWidth());
		assertEquals(480, picture.getBitmap().getHeight());
		assertEquals(480, finish.gramView.getWidth());
		assertEquals(480, finish.gramView.getHeight());
	}

	/** Next on the finish screen, then the preview it opens. */
	ActivityController<PreviewActivity> next() {
		// The finish screen's Next starts the preview, which is then built and set up from that
		// intent.
		finish.nextTab.performClick();
		idle();
		Intent intent = shadowOf(finish).getNextStartedActivity();
		assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<PreviewActivity> controller = Robolectric.buildActivity(PreviewActivity.class, intent).setup();
		idle();
		return controller;
	}

	static int adLogs(String what) {
		int count = 0;
		// Counts logs under that tag whose message starts with "interstitial " followed by the
		// word asked for.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdsStandIn"))
			count += item.msg.startsWith("interstitial " + what) ? 1 : 0;
		return count;
	}

	@Test
	public void nextSavesToTheGalleryAndOffersOpenNewGramAndExit() throws Exception {
		// Position 2 is snow, which the finish event must record.
		tap(open(finish.frameTab, finish.framePanel), 2);
		PreviewActivity preview = next().get();
		// A MediaStore row in Pictures/ExpressGram, its file the finished picture.
		Cursor row = preview.getContentResolver().query(preview.savedUri, null, null, null, null);
		assertTrue(row.moveToFirst());
		String path = row.getString(row.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
		row.close();
		assertTrue(path.contains("/Pictures/ExpressGram/"));
		// The saved file has the finish canvas's width.
		assertEquals(finish.gramView.getWidth(), BitmapFactory.decodeFile(path).getWidth());
		assertNotNull(((ImageView) preview.findViewById(R.id.preview_imageview)).getDrawable());
		String logged = "";
		// Keeps the last GRAM_FINISH record; it also serves as the message if the assert fails.
		for (String record : FlurryAgent.getRecords())
			logged = record.startsWith("event GRAM_FINISH") ? record : logged;
		assertTrue(logged, logged.contains("FRAME=local/snow.png") && logged.contains("BACKGROUND="));
		// Exit from the offer shows the ad now; closed, it loads again.
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button of the offer is exit.
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(1, adLogs("shown"));
		// One load before the ad was shown and one after it closed.
		assertEquals(2, adLogs("loaded"));
		assertTrue(preview.interstitialAd.isLoaded());
		// A new gram: back to the editor, cleared.
		preview.findViewById(R.id.preview_textview_new).performClick();
		// The positive button confirms the new gram.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent intent = shadowOf(preview).getNextStartedActivity();
		assertEquals(GramActivity.class.getName(), intent.getComponent().getClassName());
		// CLEAR_TOP brings back the editor already in the task instead of stacking a new one.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void openingThePictureDefersTheAdUntilTheUserReturns() {
		ActivityController<PreviewActivity> controller = next();
		PreviewActivity preview = controller.get();
		// The positive button of the offer opens the saved picture with ACTION_VIEW.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent view = shadowOf(preview).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(preview.savedUri, view.getData());
		assertEquals(0, adLogs("shown"));
		// Coming back through restart and resume is what shows the ad that was held back.
		controller.pause().stop().restart().start().resume();
		idle();
		assertEquals(1, adLogs("shown"));
		// Cancel on the new gram question stays on the preview.
		preview.findViewById(R.id.preview_textview_new).performClick();
		// The negative button closes the question without starting anything or finishing the
		// preview.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(shadowOf(preview).getNextStartedActivity());
		assertFalse(preview.isFinishing());
	}

	@Test
	public void aPictureThatCannotBeReadIsNotSavedOrLogged() {
		int records = FlurryAgent.getRecords().size();
		// The latest dialog before the preview starts; it must still be the latest afterwards, so
		// the preview shows no dialog of its own.
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		// The path names a file that does not exist.
		Intent intent = new Intent(finish, PreviewActivity.class).putExtra("uri", "/missing/gram.tmp");
		PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
		idle();
		assertNull(preview.savedUri);
		// The toast names the file that could not be read.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("gram.tmp"));
		assertSame(progress, ShadowAlertDialog.getLatestAlertDialog());
		// Only records added after the test began are checked, and none may be an event.
		for (String record : FlurryAgent.getRecords().subList(records, FlurryAgent.getRecords().size()))
			assertFalse(record, record.startsWith("event"));
	}

	@Test
	public void packChoiceShowsAnInstalledPackAndAMissingFrameKeepsTheDecor() throws Exception {
		// A free frame pack besides the local one.
		ArtworkDatabase.savePack(new ArtworkPack(new JSONObject().put("id", "p9").put("title", "gold pack").put("isFree", true)
				.put("artworkType", 2)));
		// Its one artwork has a download address but no downloaded file.
		ArtworkDatabase.saveArtwork(artwork("p9", "a1", "http://127.0.0.1/files/a1.png", 2));
		// Gold is picked first, so the test can check that its decor is kept.
		tap(open(finish.frameTab, finish.framePanel), 1);
		Object gold = decor("frameDecor");
		ViewGroup row = open(finish.frameTab, finish.framePanel);
		Spinner packs = (Spinner) finish.framePanel.findViewById(R.id.tool_spinner_pack);
		// The local pack and the pack p9.
		assertEquals(2, packs.getCount());
		packs.setSelection(1);
		idle();
		// The pack's one frame, no "none"; its file is not downloaded, so the decor stays.
		assertEquals(1, row.getChildCount());
		tap(row, 0);
		// The decor stays gold, but the analytics parameter still records the pick as "p9/a1".
		assertSame(gold, decor("frameDecor"));
		assertEquals("p9/a1", finish.flurryParams.get("FRAME"));
	}
}
