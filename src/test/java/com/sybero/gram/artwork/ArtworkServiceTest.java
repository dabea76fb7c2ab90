/*
 * Robolectric tests of ExpressGramService's artwork download action, run against the stub
 * ApiServer that TestApp.start() gives each test. Each test seeds users, installed packs, database
 * rows and files, then drives the service through run(). run() issues the start command and joins
 * the service's fetcher thread, so the sync has finished before the assertions. Downloads go on
 * afterwards on the artwork downloader's worker thread, so tests poll the database with await().
 * The teardown interrupts and joins that worker before the database is closed. Results are read
 * back as compact strings from stored() and packs(), and broadcasts are read from the shadow
 * application.
 */
package com.sybero.gram.artwork;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.sybero.gram.ExpressGram;
import com.sybero.gram.GramActivity;
import com.sybero.gram.R;
import com.sybero.gram.SignInActivity;
import com.sybero.gram.TestApp;
import com.sybero.gram.dialogs.ArtworkUpdateDialog;
import com.sybero.gram.util.AppUtils;
import com.sybero.gram.util.HttpRequestTask;
import com.sybero.gram.util.PrefsStore;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ArtworkServiceTest {
	ApiServer server;
	Application app;
	File dir;
	/**
	 * A random address per test instance; signIn and the sign-in test register it on the server
	 * with password "pw".
	 */
	String email = UUID.randomUUID() + "@test.com";
	/**
	 * Built by the first run() and reused by later ones, so a second run reaches the same service
	 * instance and its downloader, as a running service would.
	 */
	ServiceController<ExpressGramService> service;

	@Before
	public void setUp() throws Exception {
		server = TestApp.start();
		app = RuntimeEnvironment.getApplication();
		// Marks external storage as mounted, so code that checks
		// Environment.getExternalStorageState sees usable storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A static switch on the service that is off by default; only the sync test turns it on,
		// so the other tests see no update_ui broadcasts.
		ExpressGramService.broadcastEnabled = false;
		// The download directory the tests expect. Files land under <type>/<packId>/ in it, as in
		// "0/bg-02/blue.png" for type 0 and pack bg-02.
		dir = new File(app.getExternalFilesDir(null), "express");
	}

	@After
	public void stopDownloads() throws Exception {
		// The worker is stopped before the database is closed, so no download still running writes
		// to a closed handle.
		stopWorker();
		TestApp.closeDatabase();
	}

	void stopWorker() throws Exception {
		// The worker is null when no download was ever started; the join waits at most 20 seconds.
		if (service != null && service.get().artworkDownloader.worker != null) {
			service.get().artworkDownloader.worker.interrupt();
			service.get().artworkDownloader.worker.join(20000);
		}
	}

	/** Runs the service for the intent the app started it with (on the same service after the first) and waits for its fetcher. */
	void run(Intent started) throws Exception {
		// Fails at once if the intent the app started is not the download action, rather than
		// running the service for some other command.
		assertEquals("action_dwonload_artwork", started.getAction());
		if (service == null) {
			// create() happens only for the first intent; later runs send a new start command to
			// the existing instance.
			service = Robolectric.buildService(ExpressGramService.class, started).create();
		}
		service.withIntent(started).startCommand(0, 1);
		// The fetcher thread does the sync. Joining it, and asserting it has ended rather than
		// timed out, means the database rows and server calls are final; the downloader may still
		// be running.
		service.get().fetcher.join(20000);
		assertFalse(service.get().fetcher.isAlive());
	}

	/** Runs the service as GramActivity starts it. */
	void run() throws Exception {
		run(new Intent(app, ExpressGramService.class).setAction("action_dwonload_artwork"));
	}

	/** A signed-in user with these packs installed. */
	void signIn(String... packs) throws Exception {
		// addUser returns the login answer that the app stores with saveUserInfo, which leaves the
		// app signed in. Each installPack must answer "200", or the test stops before running the
		// service.
		JSONObject login = server.addUser(email, "pw", "Ann");
		for (String pack : packs) {
			assertEquals("200", server.installPack(email, pack));
		}
		ExpressGram.getInstance().saveUserInfo(login.toString());
	}

	/** An artwork as the server would list it. */
	Artwork artwork(String id, String packId, long lastUpdated, String title) throws Exception {
		// The downloadUrl points at the stub server's file named after the id, e.g. "bg-01-1.png".
		return new Artwork(new JSONObject().put("id", id).put("packId", packId).put("artworkType", 0)
				.put("lastUpdated", lastUpdated).put("title", title).put("downloadUrl", server.fileUrl(id + ".png")));
	}

	/** "id:title" of the stored artworks of the type outside pack "local", with ":status:progress" for downloads. */
	static String stored(int type, boolean download) {
		List<String> list = new ArrayList<String>();
		for (Artwork artwork : ArtworkDatabase.getArtworksExcludingLocal(type)) {
			// With download true an entry reads like "bg-02-1:Blue:3:0". The tests expect status 3
			// with progress 0 for a failed image, and 2 with 100 for a finished one.
			list.add(artwork.artworkId + ":" + artwork.title + (download ? ":" + artwork.downloadStatus + ":" + artwork.downloadProgress : ""));
		}
		return list.toString();
	}

	static String packs(int type) {
		List<String> ids = new ArrayList<String>();
		for (ArtworkPack pack : ArtworkDatabase.getPacksByType(type)) {
			ids.add(pack.packId + ":" + pack.title);
		}
		return ids.toString();
	}

	static void await(Callable<Boolean> condition) throws Exception {
		// Polls every 50 ms and fails with "timed out" after 20 seconds. The condition is checked
		// before the deadline, so a condition that is already true never fails.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	static File file(File parent, String path) throws Exception {
		File file = new File(parent, path);
		// Creates the missing parent folders and writes one byte, so the file exists and is not
		// empty.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[] {1});
		return file;
	}

	/** The types of the "update_ui" broadcasts, read once the download worker (which sends more) stopped. */
	List<Integer> uiUpdates(boolean isUpdated) throws Exception {
		// The worker is stopped first because it can still broadcast. isUpdated picks one kind of
		// update_ui, and -1 marks an intent that lacks the type extra.
		stopWorker();
		List<Integer> types = new ArrayList<Integer>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (intent.getAction().equals("update_ui") && intent.getBooleanExtra("isUpdated", false) == isUpdated) {
				types.add(intent.getIntExtra("type", -1));
			}
		}
		return types;
	}

	@Test
	public void firstRunStoresLocalArtworksOnceAndClosesUpdateDialog() throws Exception {
		// Setting up the editor both shows ArtworkUpdateDialog and starts the service; that start
		// is the intent that run() later receives from getNextStartedService.
		GramActivity editor = Robolectric.buildActivity(GramActivity.class).setup().get();
		Dialog dialog = null;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown instanceof ArtworkUpdateDialog) {
				dialog = shown;
			}
		}
		assertTrue(dialog.isShowing());
		// backgroundTool is private, so its view is reached by reflection. Its pack spinner stays
		// empty until the service has stored the local pack.
		Field tool = GramActivity.class.getDeclaredField("backgroundTool");
		tool.setAccessible(true);
		Spinner packs = (Spinner) ((View) tool.get(editor)).findViewById(R.id.tool_spinner_pack);
		assertEquals(0, packs.getCount());
		run(shadowOf(app).getNextStartedService());
		// Lets the main-thread work the service posted run; this is what closes the dialog and
		// refreshes the tools.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertFalse(dialog.isShowing());
		// the tools were refreshed: the background tool lists the local pack first
		assertEquals(editor.getString(R.string.strBackgrounds), ((ArtworkPack) packs.getItemAtPosition(0)).getTitle());
		// A second run must not store the local artworks again: each type still has only the local
		// pack, with three artworks.
		run();
		String[] folders = {"backgrounds", "stickers", "frames", "filters", "fonts"};
		// The loop index is the artwork type; types 0 to 4 match the asset folders in the order
		// listed above.
		for (int type = 0; type < 5; type++) {
			assertEquals("[local:Always]", packs(type));
			List<String> files = new ArrayList<String>();
			for (Artwork artwork : ArtworkDatabase.getPacksByType(type).get(0).getArtworks()) {
				// Local artworks are stored as already complete (status 2), so none are
				// downloaded.
				assertEquals(2, artwork.downloadStatus);
				files.add(artwork.getLocalPath());
			}
			List<String> expected = new ArrayList<String>();
			for (String name : app.getAssets().list(folders[type])) {
				if (!name.startsWith("thumb.")) {
					expected.add(folders[type] + "/" + name);
					// beside each image its thumbnail, which the tools show
					if (type != 4) {
						// Every image except fonts (type 4) must have a "thumb." asset beside it;
						// open() throws when that asset is missing, failing the test.
						app.getAssets().open(folders[type] + "/thumb." + name).close();
					}
				}
			}
			assertEquals(3, expected.size());
			assertEquals(expected, files);
		}
	}

	@Test
	public void deviceInfoIsSentOnceAndAgainAfterSignIn() throws Exception {
		// A fixed ANDROID_ID, so the deviceId sent to the server can be checked.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
		int before = server.deviceInfoCount();
		run();
		// The second run sends no device info, so the count rises by one only.
		run();
		assertEquals(before + 1, server.deviceInfoCount());
		Map<String, String> info = server.deviceInfos().get(before);
		assertEquals("device-7", info.get("deviceId"));
		assertEquals(AppUtils.getDeviceModel(), info.get("deviceModel"));
		assertEquals("android", info.get("deviceOs"));
		assertEquals(Build.VERSION.RELEASE, info.get("deviceOsVersion"));
		assertEquals(AppUtils.getAppVersionCode(app), info.get("appVersionCode"));
		assertEquals(AppUtils.getCountryName(app), info.get("country"));
		// No token is sent before sign-in.
		assertNull(info.get("accessToken"));

		// a sign-in asked for by the store (flag artwork) starts the service again
		server.addUser(email, "pw", "Ann");
		// FLAG_ARTWORK marks a sign-in asked for by the store; after signing in, the activity is
		// expected to start the service.
		SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class,
				new Intent(app, SignInActivity.class).putExtra("flag", SignInActivity.FLAG_ARTWORK)).setup().get();
		((EditText) signIn.findViewById(R.id.signinEditTextUserName)).setText(email);
		((EditText) signIn.findViewById(R.id.signinEditTextPassword)).setText("pw");
		signIn.findViewById(R.id.signinButtonSignin).performClick();
		// The sign-in request is held in the private field "request" of the activity's superclass.
		// get() waits up to 10 seconds for the HTTP task.
		Field task = signIn.getClass().getSuperclass().getDeclaredField("request");
		task.setAccessible(true);
		((HttpRequestTask) task.get(signIn)).get(10, TimeUnit.SECONDS);
		// Delivers the sign-in result on the main looper; that is where the service start is
		// queued.
		shadowOf(Looper.getMainLooper()).idle();
		run(shadowOf(app).getNextStartedService());
		assertEquals(before + 2, server.deviceInfoCount());
		// The second device info carries the access token that the sign-in stored.
		assertEquals(ExpressGram.getInstance().getAccessToken(), server.deviceInfos().get(before + 1).get("accessToken"));
	}

	@Test
	public void syncStoresUpdatesAndDeletesUserArtwork() throws Exception {
		// The installed packs span types 0, 1 and 4; no frames pack is installed.
		signIn("bg-01", "st-01", "fo-01");
		ExpressGramService.broadcastEnabled = true;
		// Opens the static database so the rows below can be seeded before the service runs.
		new ArtworkDatabase(app);
		ArtworkDatabase.savePack(new ArtworkPack("bg-01", "Old", 0));
		// bg-09 and fr-09 are not installed for the user, so the sync is expected to drop them and
		// their artworks.
		ArtworkDatabase.savePack(new ArtworkPack("bg-09", "Removed", 0));
		ArtworkDatabase.savePack(new ArtworkPack("fr-09", "Removed", 2));
		ArtworkDatabase.saveArtwork(artwork("bg-01-1", "bg-01", 1, "Old"));
		Artwork gone = artwork("bg-09-1", "bg-09", 1, "Gone");
		ArtworkDatabase.saveArtwork(gone);
		// Points the app's download directory preference at dir, so the file of the artwork that
		// is gone resolves inside it.
		PrefsStore.putString("download_direcotry", dir.getAbsolutePath());
		File goneFile = file(dir, gone.fileName);
		File goneThumb = file(goneFile.getParentFile(), "thumb." + goneFile.getName());

		run();
		// The pack title comes from the server ("Sunset" replaces "Old"), and the local pack is
		// listed beside it.
		assertEquals("[bg-01:Sunset, local:Always]", packs(0));
		assertEquals("[local:Always, st-01:Dots]", packs(1));
		assertEquals("[local:Always, fo-01:Essentials]", packs(4));
		assertEquals("[local:Always]", packs(2));
		// bg-01-1 keeps its id but takes the server's title "Red"; bg-01-2 to bg-01-4 are added.
		assertEquals("[bg-01-1:Red, bg-01-2:Orange, bg-01-3:Yellow, bg-01-4:Coral]", stored(0, false));
		assertEquals("[fo-01-1:Sans, fo-01-2:Serif, fo-01-3:Mono]", stored(4, false));
		// Removing an artwork also deletes its file and the thumbnail beside it.
		assertFalse(goneFile.exists());
		assertFalse(goneThumb.exists());
		JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(new File(server.dataDir(), "catalogue.json").toPath())));
		// The catalogue's "colors" array is stored as a string under key_colors.
		assertEquals(catalogue.getJSONArray("colors").toString(), PrefsStore.getString("key_colors", ""));
		// One update_ui broadcast per type, in this order: 0, 1, 4, 5, 3, 2.
		assertEquals(Arrays.asList(0, 1, 4, 5, 3, 2), uiUpdates(true));
	}

	@Test
	public void downloadsIntoTheDownloadDirectoryWithThumbnailsAndRetries() throws Exception {
		signIn("bg-02", "fo-02");
		// a file where the pack's folder belongs makes the image downloads fail
		File blocker = file(dir, "0/bg-02");
		run();
		await(() -> stored(0, true).equals("[bg-02-1:Blue:3:0, bg-02-2:Teal:3:0, bg-02-3:Sky:3:0, bg-02-4:Indigo:3:0]")
				&& stored(4, true).equals("[fo-02-1:Serif:2:100]"));
		File font = new File(dir, "4/fo-02/serif.ttf");
		assertArrayEquals(Files.readAllBytes(new File(server.dataDir(), "fonts/serif.ttf").toPath()), Files.readAllBytes(font.toPath()));
		// Fonts get no thumbnail.
		assertFalse(new File(font.getParentFile(), "thumb.serif.ttf").exists());

		blocker.delete();
		// After the blocker is removed, the next run retries the failed downloads.
		run();
		await(() -> stored(0, true).equals("[bg-02-1:Blue:2:100, bg-02-2:Teal:2:100, bg-02-3:Sky:2:100, bg-02-4:Indigo:2:100]")
				&& new File(dir, "0/bg-02/thumb.indigo.png").exists());
		for (String name : new String[] {"blue", "teal", "sky", "indigo"}) {
			File image = new File(dir, "0/bg-02/" + name + ".png");
			assertArrayEquals(Files.readAllBytes(new File(server.dataDir(), "images/" + name + ".png").toPath()), Files.readAllBytes(image.toPath()));
			// Each thumbnail must be non-empty, not just exist.
			await(() -> new File(dir, "0/bg-02/thumb." + name + ".png").length() > 0);
		}
	}

	@Test
	public void staleSessionIsClearedAndEditorShowsInvalidAccess() throws Exception {
		// A token the stub server does not know, so the service's requests fail as unauthorised.
		ExpressGram.getInstance().saveUserInfo(new JSONObject().put("accessToken", "stale").toString());
		GramActivity editor = Robolectric.buildActivity(GramActivity.class).setup().get();
		// A file from an earlier session; the cleanup that follows the rejected token must delete
		// it.
		File old = file(dir, "0/bg-01/red.png");
		run(shadowOf(app).getNextStartedService());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", ExpressGram.getInstance().getAccessToken());
		assertFalse(old.exists());
		// Not even the local pack is left for backgrounds after the cleanup.
		assertEquals("[]", packs(0));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(editor.getString(R.string.errInvalidAccess), shadowOf(alert).getMessage());
		// Confirming the invalid-access alert finishes the editor.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(editor.isFinishing());
	}

	@Test
	public void signInAfterStaleSessionDownloadsIntoTheDownloadDirectory() throws Exception {
		ExpressGram.getInstance().saveUserInfo(new JSONObject().put("accessToken", "stale").toString());
		run();
		assertEquals("", ExpressGram.getInstance().getAccessToken());
		// Signing in again after the token was cleared must bring downloads back into the same
		// directory.
		signIn("fo-02");
		run();
		await(() -> stored(4, true).equals("[fo-02-1:Serif:2:100]"));
		assertTrue(new File(dir, "4/fo-02/serif.ttf").exists());
	}

	@Test
	public void syncDeletesFilesOnlyInsideTheDownloadDirectory() throws Exception {
		signIn();
		new ArtworkDatabase(app);
		PrefsStore.putString("download_direcotry", dir.getAbsolutePath());
		List<File> kept = new ArrayList<File>();
		// Creates folder 0, so that paths which pass through it and then ".." can resolve on the
		// file system.
		new File(dir, "0").mkdirs();
		// "express2" shares the directory's name as a prefix; ".." leads out of it
		for (String packId : new String[] {"../../express2", "../.."}) {
			Artwork outside = artwork("x", packId, 1, "Outside");
			ArtworkDatabase.saveArtwork(outside);
			kept.add(file(dir, outside.fileName));
		}
		run();
		// The rows themselves are removed even though their files are kept.
		assertEquals("[]", stored(0, false));
		for (File file : kept) {
			assertTrue(file.getPath(), file.exists());
		}
		// The local pack's three artworks are untouched by the cleanup.
		assertEquals(3, ArtworkDatabase.getPacksByType(0).get(0).getArtworks().size());
		// the editor is not shown: no broadcasts
		assertEquals("[]", uiUpdates(true).toString());
	}

	@Test
	public void syncUpdatesOnlyWhatTheServerHasNewer() throws Exception {
		signIn("bg-01");
		new ArtworkDatabase(app);
		ArtworkPack pack = new ArtworkPack("bg-01", "Mine", 0);
		// A stored lastUpdated that the server cannot exceed, so the pack keeps its local title
		// "Mine".
		pack.lastUpdated = Long.MAX_VALUE;
		ArtworkDatabase.savePack(pack);
		ArtworkDatabase.saveArtwork(artwork("bg-01-2", "bg-01", Long.MAX_VALUE, "Mine"));
		// A timestamp the server's copy is expected not to exceed, so "Same" is kept too; only
		// rows the server has newer are replaced.
		ArtworkDatabase.saveArtwork(artwork("bg-01-3", "bg-01", 1420070400000L, "Same"));
		run();
		assertEquals("[bg-01:Mine, local:Always]", packs(0));
		// The expected order lists the two seeded rows first, then bg-01-1 and bg-01-4, which the
		// sync added.
		assertEquals("[bg-01-2:Mine, bg-01-3:Same, bg-01-1:Red, bg-01-4:Coral]", stored(0, false));
	}
}
