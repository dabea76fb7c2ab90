/*
 * Runs the background artwork work: a start with the download action launches an ArtworkFetcher
 * thread. The other methods reconcile server pack lists with the database, seed built-in asset
 * artworks once, report device info once, and broadcast update_ui to the interface. onCreate must
 * run before the rest, because it registers the connectivity receiver and creates the downloader
 * that the receiver and downloadUnfinishedArtworks use. Sync keeps database rows, downloaded files
 * and their thumb. copies in step: rows the server no longer lists are deleted along with their
 * files.
 */
package com.sybero.gram.artwork;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.sybero.gram.ExpressGram;
import com.sybero.gram.R;
import com.sybero.gram.util.AppUtils;
import com.sybero.gram.util.HttpRequestTask;
import com.sybero.gram.util.PrefsStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpressGramService extends Service {
	ConnectivityChangeReceiver connectivityReceiver = null;
	/**
	 * Gates every broadcast from sendUiUpdate; while it is false, updates are dropped rather than
	 * queued.
	 */
	public static boolean broadcastEnabled = false;
	public static boolean uiVisible = false;

	ArtworkDownloader artworkDownloader;
	ArtworkFetcher fetcher;
	ArtworkDatabase database;
	
	public ExpressGramService() {
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		this.connectivityReceiver = new ConnectivityChangeReceiver(this);
		registerReceiver(this.connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		artworkDownloader = new ArtworkDownloader(this);
		database = new ArtworkDatabase(this);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if (this.connectivityReceiver != null) {
			unregisterReceiver(this.connectivityReceiver);
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			if (action != null && action.equals("action_dwonload_artwork")) {
				// A fetcher is reused until it has finished and started only while it is new, so
				// repeated start commands never run two fetchers at once.
				if (this.fetcher == null || this.fetcher.getState() == Thread.State.TERMINATED) {
					this.fetcher = new ArtworkFetcher(this);
				}
				if (this.fetcher.getState() == Thread.State.NEW) {
					this.fetcher.start();
				}
			}
		}
		// The system is not asked to restart the service with this intent after killing it.
		return Service.START_NOT_STICKY;
	}

	final void downloadUnfinishedArtworks() {
		ArrayList<Artwork> unfinishedArtworks = ArtworkDatabase.getUnfinishedArtworks();
		// Walks the list backwards, so the last unfinished artwork is enqueued first.
		for (int a = unfinishedArtworks.size() - 1; a >= 0; a--) {
			this.artworkDownloader.enqueue(unfinishedArtworks.get(a));
		}
	}

	public final void sendUiUpdate(final int type, final boolean isUpdated) {
		if (ExpressGramService.broadcastEnabled) {
			Intent intent = new Intent("update_ui");
			intent.putExtra("type", type);
			intent.putExtra("isUpdated", isUpdated);
			sendBroadcast(intent);
		}
	}

	final void syncArtworks(final JSONArray jsonObjects, final int type) {
		if (type == 5) {
			PrefsStore.putString("key_colors", jsonObjects.toString());
			this.sendUiUpdate(type, true);
		} else {
			try {
				ArrayList<Artwork> dbArtworks = ArtworkDatabase.getArtworksExcludingLocal(type);
				String packIds = "";
				for (int a = 0; a < jsonObjects.length(); a++) {
					ArtworkPack pack = new ArtworkPack(jsonObjects.getJSONObject(a));
					pack.artworkType = type;
					ArtworkDatabase.savePack(pack);
					// quotes are doubled so the id stays a single SQL string literal
					packIds = packIds + ",'" + pack.packId.replace("'", "''") + "'";	
				}
				// Strips only the leading comma: ids a and o'k give 'a','o''k'.
				packIds = packIds.replaceFirst(",", "");
				// An empty server list leaves only the local pack of the type.
				ArtworkDatabase.deletePacksNotIn(packIds.trim().equals("") ? "''" : packIds, type);
				
				for (int a = 0; a < jsonObjects.length(); a++) {
					JSONArray artworks = jsonObjects.getJSONObject(a).getJSONArray("artworks");
					for (int b = 0; b < artworks.length(); b++) {
						final Artwork serverArtwork = new Artwork(artworks.getJSONObject(b));
						// The match uses Artwork.equals on id, pack and type. Removing each match
						// leaves dbArtworks holding only the rows the server no longer lists.
						final int index = dbArtworks.indexOf(serverArtwork);
						if (index >= 0) {
							final Artwork dbArtwork = dbArtworks.remove(index);
							// Only a strictly newer server timestamp rewrites the row.
							if (dbArtwork.lastUpdated < serverArtwork.lastUpdated) {
								ArtworkDatabase.updateArtwork(serverArtwork);
							}
						} else {
							ArtworkDatabase.saveArtwork(serverArtwork);
						}
					}
				}
				// dbArtworks excludes local artworks, so asset entries are never deleted here.
				for (int a = 0; a < dbArtworks.size(); a++) {
					if (ArtworkDatabase.deleteArtwork(dbArtworks.get(a))) {
						String downloadDirectory = PrefsStore.getString("download_direcotry", "");
						String localPath = downloadDirectory + "/" + dbArtworks.get(a).fileName;
						File temp = new File(localPath);
						// Skips any stored file name that resolves outside the download directory,
						// for instance one containing .. segments.
						if (!isInsideDirectory(new File(downloadDirectory + "/"), temp)) {
							continue;
						}
						if (temp.exists()) {
							temp.delete();
						}

						// The thumbnail sits beside the file, named thumb. plus the file name,
						// e.g. 0/p1/thumb.b.png.
						temp = new File(temp.getParent() + "/" + "thumb." + temp.getName());
						if (temp.exists()) {
							temp.delete();
						}
					}
				}
			} catch (Exception e) {
				// One failure ends the rest of the sync, yet the UI update below is still sent.
				e.printStackTrace();
			}
			this.sendUiUpdate(type, true);
		}
	}

	/**
	 * The trailing separator stops a sibling such as /dl2 from matching /dl; a path that cannot be
	 * resolved counts as outside.
	 */
	private static boolean isInsideDirectory(final File directory, final File file) {
		try {
			String base = directory.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	final void updateDeviceInfo() {
		if (AppUtils.isNetworkConnected(this)) {
			// The flag is cleared only after the request and parseResponse finish without
			// throwing, so a failure is retried on the next call.
			if (PrefsStore.getBoolean("key_update_device_info", true)) {
				try {
					Bundle params = new Bundle();
					// The token is left out when empty rather than sent blank.
					if (!ExpressGram.getInstance().getAccessToken().equals("")) {
						params.putString("accessToken", ExpressGram.getInstance().getAccessToken());
					}
					params.putString("deviceId", AppUtils.getAndroidId(this));
					params.putString("deviceModel", AppUtils.getDeviceModel());
					params.putString("deviceOs", "android");
					params.putString("appVersionCode", AppUtils.getAppVersionCode(this));
					params.putString("deviceOsVersion", Build.VERSION.RELEASE);
					params.putString("isRooted", AppUtils.isRooted() + "");
					params.putString("country", AppUtils.getCountryName(this));
					AppUtils.parseResponse(HttpRequestTask.postFormBlocking(params, ExpressGram.apiBaseUrl + "setDeviceInfo"));
					PrefsStore.putBoolean("key_update_device_info", false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	final void updateLocalArtwork() {
		// Seeds types 0 to 4 only while this flag is still true; type 5 is not seeded here.
		if (PrefsStore.getBoolean("key_update_local_artwork", true)) {
			loadLocalArtworks(0);			
			loadLocalArtworks(1);
			loadLocalArtworks(3);
			loadLocalArtworks(2);
			loadLocalArtworks(4);
						
			ArtworkDatabase.deleteDefaultArtworks();
			PrefsStore.putBoolean("key_update_local_artwork", false);
		}
	}

	private void loadLocalArtworks(int type) {
		try {
			// Each call saves a local pack titled Always for its type.
			ArtworkDatabase.savePack(new ArtworkPack("local", "Always", type));
			List<String> assetFiles = new ArrayList<String>();
			if (type == 5) {
				assetFiles = Arrays.asList(getResources().getStringArray(R.array.colors));
			} else {
				String folderPath = "";
				if (type == 0) {
					folderPath = "backgrounds";
				} else if (type == 1) {
					folderPath = "stickers";
				} else if (type == 2) {
					folderPath = "frames";
				} else if (type == 3) {
					folderPath = "filters";
				} else if (type == 4) {
					folderPath = "fonts";
				}
				// A type outside 0 to 5 maps to no folder and adds nothing.
				if (!folderPath.equals("")) {
					assetFiles = AppUtils.listAssetFiles(folderPath, "", this);
				}
			}

			ArrayList<Artwork> assetArtworks = new ArrayList<Artwork>();
			for (String filename : assetFiles) {
				// Thumbnail assets are skipped. The id and title both become the asset's last path
				// segment, and the asset path becomes the fileName because the pack is local.
				if (!filename.contains("thumb.")) {
					JSONObject jObj = new JSONObject();
					jObj.put("id", Uri.parse(filename).getLastPathSegment());
					jObj.put("packId", "local");
					jObj.put("title", Uri.parse(filename).getLastPathSegment());
					jObj.put("downloadUrl", filename);
					jObj.put("artworkType", type);
					jObj.put("price", 0);
					Artwork localArtwork = new Artwork(jObj);
					// Set after construction because the JSON constructor does not read a download
					// status.
					localArtwork.downloadStatus = 2;
					assetArtworks.add(localArtwork);
				}
			}

			for (Artwork artwork : assetArtworks) {
				ArtworkDatabase.saveArtwork(artwork);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static class ConnectivityChangeReceiver extends BroadcastReceiver {
		final ExpressGramService service;
		boolean ignoreFirst = true;
		public ConnectivityChangeReceiver(final ExpressGramService service) {
			super();
			this.service = service;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The first broadcast, delivered straight after registration for this sticky action,
			// is dropped so that only real changes reach the downloader.
			if (this.ignoreFirst) {
				this.ignoreFirst = false;
			} else {
				this.service.artworkDownloader.setNetworkAvailable(AppUtils.isNetworkConnected(context));
			}
		}
	}
}
