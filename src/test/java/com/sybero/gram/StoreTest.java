/*
 * Tests the artwork store, the pack details screen, the installed-packs screen and the image
 * loader against a stub API server started in setUp. The store and installed screens are view
 * pagers whose pages 0 to 4 hold background, sticker, frame, filter and font packs, and list()
 * reaches a page's ListView through the pager's fragment tag. Requests and image loads finish on
 * other threads, so tests poll with waitFor, which idles the main looper between checks.
 * openDetails keeps the intent it opened in opened, and tests hand that back with receiveResult to
 * deliver the details screen's answer to its host.
 */
package com.sybero.gram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sybero.gram.artwork.Artwork;
import com.sybero.gram.artwork.ArtworkDatabase;
import com.sybero.gram.artwork.ArtworkPack;
import com.sybero.gram.artwork.ExpressGramService;
import com.sybero.gram.imageloader.ImageLoader;
import com.sybero.gram.util.HttpRequestTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	/**
	 * Stub API server of the current test; one test stops it and starts another.
	 */
	ApiServer server;
	Application app;
	/** The intent of the last pack opened. */
	Intent opened;

	@Before
	public void setUp() throws Exception {
		server = TestApp.start();
		app = RuntimeEnvironment.getApplication();
		// Makes code that checks the external storage state see it as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void storeListsEachTypeAndLoadsTheNextPageAtTheEnd() throws Exception {
		String email = signIn();
		server.installPack(email, "st-02");
		PackActivity store = openStore();
		// Tab order matches page index, so tabs[type] shows the page that list(store, type) reads.
		ImageView[] tabs = { store.backgroundTab, store.stickerTab, store.frameTab, store.filterTab, store.fontTab };
		// The first row of each type: title, designer, downloads.
		String[][] firstRows = { { "Sunset", "Ada Lane", "120" }, { "Dots", "Ada Lane", "80" },
				{ "Classic", "Ada Lane", "70" }, { "Warm", "Ada Lane", "65" }, { "Essentials", "DejaVu", "90" } };
		for (int type = 0; type < 5; type++) {
			tabs[type].performClick();
			final ListView list = list(store, type);
			// A page fills only after its request returns on another thread, hence the wait.
			waitFor(() -> list.getAdapter().getCount() > 0);
			assertTrue(tabs[type].isSelected());
			// The background page comes back full at 20 rows, while each other type has only 3
			// packs.
			assertEquals(type == 0 ? 20 : 3, list.getAdapter().getCount());
			View row = list.getAdapter().getView(0, null, list);
			assertEquals(firstRows[type][0], text(row, R.id.rowPackTextViewTitle));
			assertEquals(firstRows[type][1], text(row, R.id.rowPackTextViewDesigner));
			assertEquals(firstRows[type][2], text(row, R.id.rowPackTextViewDownloads));
			// Only the user's installed pack (the second sticker pack) says so.
			assertEquals("", text(row, R.id.rowPackTextViewPrice));
			assertEquals(type == 1 ? "Installed" : "",
					text(list.getAdapter().getView(1, null, list), R.id.rowPackTextViewPrice));
			final ImageView icon = (ImageView) row.findViewById(R.id.rowPackListImageViewIcon);
			// The 64-pixel icon is not enlarged to 150.
			waitFor(() -> icon.getDrawable() instanceof BitmapDrawable && bitmap(icon).getWidth() == 64);
		}
		store.backgroundTab.performClick();
		final ListView backgrounds = list(store, 0);
		scrollToEnd(backgrounds);
		// Reaching the end asks for the next background page, which adds 3 rows to make 23; the
		// last of them is row 22.
		waitFor(() -> backgrounds.getAdapter().getCount() == 23);
		assertEquals("Plain 23", text(backgrounds.getAdapter().getView(22, null, backgrounds), R.id.rowPackTextViewTitle));
	}

	@Test
	public void detailsInstallAFreePackForASignedInUserAndRefuseAnUnpaidOne() throws Exception {
		// No session yet, so the install below is refused with a sign-in prompt.
		PackActivity store = openStore();
		final ListView backgrounds = list(store, 0);
		waitFor(() -> backgrounds.getAdapter().getCount() > 0);
		PackDetailsActivity details = openDetails(store, backgrounds, 0);
		assertEquals("Sunset", text(details.getWindow().getDecorView(), R.id.header_textview_title));
		assertEquals("Install", details.actionButton.getText().toString());
		details.actionButton.performClick();
		assertEquals(app.getString(R.string.msgShouldLoggedIn),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		String email = signIn();
		// A new details screen is built because the sign-in happened after the first one;
		// openDetails also replaces opened.
		final PackDetailsActivity signedIn = openDetails(store, backgrounds, 0);
		signedIn.actionButton.performClick();
		waitFor(signedIn::isFinishing);
		assertEquals(Arrays.asList("bg-01"), server.installedPacks(email));
		Intent answer = shadowOf(signedIn).getResultIntent();
		assertTrue(answer.getBooleanExtra("isInstalled", false));
		// Passing the details screen's result back with the opening intent marks row 0 installed
		// without a reload.
		shadowOf(store).receiveResult(opened, shadowOf(signedIn).getResultCode(), answer);
		assertEquals("Installed", text(backgrounds.getAdapter().getView(0, null, backgrounds), R.id.rowPackTextViewPrice));
		// The service downloads the pack's artworks for the editor's tools.
		Intent download = shadowOf(signedIn).getNextStartedService();
		assertEquals("action_dwonload_artwork", download.getAction());
		// Builds the service from the intent the details screen started and runs one command; the
		// background pack bg-01 (type 0) has 4 artworks to download.
		Robolectric.buildService(ExpressGramService.class, download).create().startCommand(0, 1);
		waitFor(() -> downloaded(0, "bg-01") == 4);

		final PackDetailsActivity unpaid = openDetails(store, backgrounds, 2);
		unpaid.actionButton.performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Unpaid"));
		// The unpaid pack at row 2 leaves the screen open and the server's installed list still
		// holds only bg-01.
		assertTrue(!unpaid.isFinishing());
		assertEquals(Arrays.asList("bg-01"), server.installedPacks(email));
	}

	@Test
	public void installedListsThePacksByTypeAndRemovesOne() throws Exception {
		String email = signIn();
		server.installPack(email, "bg-02");
		server.installPack(email, "fr-02");
		// Runs the download service directly, so the packs installed on the server reach the local
		// database before any screen opens; the frame pack fr-02 has 3 artworks.
		Robolectric.buildService(ExpressGramService.class,
				new Intent(app, ExpressGramService.class).setAction("action_dwonload_artwork")).create().startCommand(0, 1);
		waitFor(() -> downloaded(2, "fr-02") == 3);
		PackActivity store = openStore();
		final ListView store0 = list(store, 0);
		waitFor(() -> store0.getAdapter().getCount() > 0);
		// bg-02 is the second background pack, at row 1, so that row reads Installed.
		assertEquals("Installed", text(store0.getAdapter().getView(1, null, store0), R.id.rowPackTextViewPrice));
		store.installedButton.performClick();
		// The installed screen is opened for a result, and its intent is kept to answer the store
		// later.
		Intent toInstalled = shadowOf(store).getNextStartedActivityForResult().intent;
		InstalledArtworkActivity installed = Robolectric.buildActivity(InstalledArtworkActivity.class, toInstalled)
				.setup().get();
		installed.frameTab.performClick();
		// Idles the looper so the tab's page is built and filled before list() reads it.
		shadowOf(Looper.getMainLooper()).idle();
		ListView frames = list(installed, 2);
		assertEquals(1, frames.getAdapter().getCount());
		assertEquals("Colour", text(frames.getAdapter().getView(0, null, frames), R.id.rowPackTextViewTitle));
		installed.backgroundTab.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView backgrounds = list(installed, 0);
		// The local packs are not listed.
		assertEquals(1, backgrounds.getAdapter().getCount());
		assertEquals("Ocean", text(backgrounds.getAdapter().getView(0, null, backgrounds), R.id.rowPackTextViewTitle));

		final PackDetailsActivity details = openDetails(installed, backgrounds, 0);
		assertEquals("Remove", details.actionButton.getText().toString());
		details.actionButton.performClick();
		waitFor(details::isFinishing);
		assertEquals(Arrays.asList("fr-02"), server.installedPacks(email));
		shadowOf(installed).receiveResult(opened, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
		// The removal's result, delivered to the installed screen, drops the pack from its list.
		assertEquals(0, backgrounds.getAdapter().getCount());
		// Back in the store, the pages reload.
		installed.finish();
		// Even a cancelled return from the installed screen makes the store reload, so row 1 no
		// longer reads Installed.
		shadowOf(store).receiveResult(toInstalled, Activity.RESULT_CANCELED, null);
		waitFor(() -> store0.getAdapter().getCount() > 0);
		assertEquals("", text(store0.getAdapter().getView(1, null, store0), R.id.rowPackTextViewPrice));
	}

	@Test
	public void pagingStopsAfterAShortPageAndWaitsForTheLoadingOne() throws Exception {
		PackActivity store = openStore();
		final ListView backgrounds = list(store, 0);
		waitFor(() -> backgrounds.getAdapter().getCount() == 20);
		// The progress bar sits beside the list in the page layout, so it is found through the
		// list's parent.
		View progress = ((View) backgrounds.getParent()).findViewById(R.id.progressBar);
		scrollToEnd(backgrounds);
		// The bar is visible while the next page is loading.
		assertEquals(View.VISIBLE, progress.getVisibility());
		// The end reached again while the page loads asks for it once only.
		scrollToEnd(backgrounds);
		waitFor(() -> progress.getVisibility() == View.GONE);
		// The count is 23 and not 26, because the second end reached during loading sent no extra
		// request.
		assertEquals(23, backgrounds.getAdapter().getCount());
		// 3 of 20 came back: no further page is asked for.
		scrollToEnd(backgrounds);
		assertEquals(View.GONE, progress.getVisibility());
		store.stickerTab.performClick();
		final ListView stickers = list(store, 1);
		waitFor(() -> stickers.getAdapter().getCount() == 3);
		scrollToEnd(stickers);
		// The sticker page was short from the start at 3 rows, so reaching its end asks for
		// nothing.
		assertEquals(View.GONE, ((View) stickers.getParent()).findViewById(R.id.progressBar).getVisibility());
	}

	@Test
	public void aReloadDropsTheLoadingPageAndPagingGoesOnAfterAFailedOrRefusedPage() throws Exception {
		signIn();
		PackActivity store = openStore();
		final ListView backgrounds = list(store, 0);
		waitFor(() -> backgrounds.getAdapter().getCount() == 20);
		View progress = ((View) backgrounds.getParent()).findViewById(R.id.progressBar);
		// Back from the installed packs while the next page loads: that page is dropped, the first one loads.
		scrollToEnd(backgrounds);
		// Reads the page fragment's request field to get the next-page request just started, then
		// waits for its background work, so its answer is already queued when the reload begins.
		HttpRequestTask loading = ReflectionHelpers.getField(store.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewPager + ":0"), "request");
		loading.get(10, TimeUnit.SECONDS);
		store.installedButton.performClick();
		// Returning from the installed screen reloads the store; 20 rows starting with the first
		// pack show that the stale next page was not appended.
		shadowOf(store).receiveResult(shadowOf(store).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		waitFor(() -> backgrounds.getAdapter().getCount() > 0);
		assertEquals(20, backgrounds.getAdapter().getCount());
		assertEquals("Sunset", text(backgrounds.getAdapter().getView(0, null, backgrounds), R.id.rowPackTextViewTitle));
		// The server gone: the next page fails, and is asked for again at the end.
		server.stop();
		scrollToEnd(backgrounds);
		waitFor(() -> progress.getVisibility() == View.GONE);
		// A second stub server takes over, and the session saved with the first one is unknown to
		// it.
		final ApiServer next = TestApp.start();
		scrollToEnd(backgrounds);
		// That server refuses the session it does not know, and the page is asked for again.
		waitFor(() -> next.callCount("getStoreArtwork") == 1 && progress.getVisibility() == View.GONE);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("401:"));
		// Another end reached after the refusal sends a second request, so paging goes on.
		scrollToEnd(backgrounds);
		waitFor(() -> next.callCount("getStoreArtwork") == 2);
	}

	@Test
	public void imageLoaderShowsThePlaceholderOnFailureAndServesFiles() throws Exception {
		ImageView missing = new ImageView(app);
		ImageView recycled = new ImageView(app);
		final ImageView probe = new ImageView(app);
		ImageView file = new ImageView(app);
		// Rows reused from other packs still show those packs' icons.
		missing.setImageResource(R.drawable.ic_tick);
		recycled.setImageResource(R.drawable.ic_tick);
		// none.png is absent from the server, so this load fails and the placeholder bg_inq
		// replaces the tick.
		ImageLoader.with(app).load(server.fileUrl("images/none.png")).resize(150, 150).centerCrop().onlyScaleDown().into(missing);
		// A row rebound before its icon came: the older load sets nothing.
		ImageLoader.with(app).load(server.fileUrl("images/blue.png")).resize(150, 150).centerCrop().onlyScaleDown().into(recycled);
		// The empty address is loaded into the same view last, so the earlier blue.png result does
		// not set the view, and the view ends on the placeholder.
		ImageLoader.with(app).load("").resize(150, 150).centerCrop().onlyScaleDown().into(recycled);
		// A photo turned by its EXIF data, cut to a square and scaled down.
		File jpeg = new File(app.getCacheDir(), "photo.jpg");
		// A 40 by 20 RGB image written as a JPEG file.
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		ExifInterface exif = new ExifInterface(jpeg.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		// Turned a quarter, the image is 20 wide and 40 high; onlyScaleDown keeps resize(80, 80)
		// from enlarging it, so it stays 20 by 40.
		ImageLoader.with(app).load(Uri.fromFile(jpeg).toString()).resize(80, 80).onlyScaleDown().into(file);
		// Loads run in order, so the last one arriving means all did.
		ImageLoader.with(app).load(server.fileUrl("images/red.png")).resize(32, 16).centerCrop().into(probe);
		// bg_inq is the placeholder, so a probe drawable not made from it means the red image has
		// arrived.
		waitFor(() -> shadowOf(probe.getDrawable()).getCreatedFromResId() != R.drawable.bg_inq);
		// Without onlyScaleDown, resize with centerCrop gives exactly 32 by 16.
		assertEquals(32, bitmap(probe).getWidth());
		assertEquals(16, bitmap(probe).getHeight());
		assertEquals(R.drawable.bg_inq, shadowOf(missing.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.bg_inq, shadowOf(recycled.getDrawable()).getCreatedFromResId());
		assertEquals(20, bitmap(file).getWidth());
		assertEquals(40, bitmap(file).getHeight());
	}

	/** Opens a pack by clicking its row, as the store and the installed artwork do. */
	PackDetailsActivity openDetails(FragmentActivity host, ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		// The host starts details for a result; the intent is kept in opened for a later
		// receiveResult, and each call consumes one started activity.
		opened = shadowOf(host).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(PackDetailsActivity.class, opened).setup().get();
	}

	/** How many artworks of the pack the database lists, downloaded to their file. */
	static int downloaded(int type, String packId) {
		int count = 0;
		ArrayList<Artwork> unfinished = ArtworkDatabase.getUnfinishedArtworks();
		for (ArtworkPack pack : ArtworkDatabase.getPacksByType(type)) {
			for (Artwork artwork : pack.getArtworks()) {
				// An artwork counts only when it belongs to packId, is not in the unfinished list
				// and has a non-empty local file, so a database entry without a finished download
				// adds nothing.
				if (pack.getPackId().equals(packId) && !unfinished.contains(artwork)
						&& new File(artwork.getLocalPath()).length() > 0) {
					count++;
				}
			}
		}
		return count;
	}

	String signIn() {
		// A random UUID makes each address distinct.
		String email = "store-" + UUID.randomUUID() + "@example.com";
		ExpressGram.getInstance().saveUserInfo(server.addUser(email, "secret", "Store User").toString());
		return email;
	}

	/** The store, opened by the editor's store button. */
	PackActivity openStore() {
		// The editor is built directly rather than through the sign-in launcher, so any session
		// saved beforehand is left as it is.
		GramActivity editor = Robolectric.buildActivity(GramActivity.class, new Intent(app, GramActivity.class))
				.setup().get();
		editor.storeButton.performClick();
		return Robolectric.buildActivity(PackActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
	}

	/** The list of a page of the store or of the installed artwork. */
	static ListView list(FragmentActivity activity, int page) {
		// FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so the page
		// must already have been created for this lookup to find it.
		return (ListView) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page).getView()
				.findViewById(R.id.packListView);
	}

	/** Scrolls to the last row and lays the list out, as a fling to the end does. */
	static void scrollToEnd(ListView list) {
		list.setSelection(list.getAdapter().getCount() - 1);
		// Measuring and laying the list out at its present size applies the selection at once, so
		// the list's scroll handling sees the last row shown and asks for the next page.
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static Bitmap bitmap(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** Runs the main looper until the condition holds; requests and image loads run on other threads. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// 15-second deadline. Each pass idles the main looper to run posted results, checks the
		// condition, then sleeps 10 ms so the other threads can progress.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}
}
