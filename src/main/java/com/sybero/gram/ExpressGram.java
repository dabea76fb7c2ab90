/*
 * Application singleton that holds the API base URL and the signed-in user's profile. onCreate
 * publishes the static instance before loading the profile, so getInstance works for every
 * component created afterwards. The profile is stored in PrefsStore as JSON under "key_userinfo"
 * and parsed into userInfo at startup, after saveUserInfo and after clearSession. An empty or
 * unparseable string leaves userInfo null.
 */
package com.sybero.gram;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.crashlytics.android.Crashlytics;
import com.sybero.gram.artwork.ArtworkDatabase;
import com.sybero.gram.util.AnalyticsTracker;
import com.sybero.gram.util.AppUtils;
import com.sybero.gram.util.PrefsStore;
import com.sybero.gram.util.UserInfo;

import io.fabric.sdk.android.Fabric;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpressGram extends Application {
	public static String apiBaseUrl = "https://203.0.113.10/app/v1/Api/";
	static ExpressGram instance;
	String defaultValue = "";
	UserInfo userInfo = null;

	public static ExpressGram getInstance() {
		return instance;
	}

	public final String getAccessToken() {
		// Returns "" rather than null when no profile is loaded.
		return this.userInfo == null ? "" : this.userInfo.getAccessToken();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// Forces AsyncTask's class to load here on the main thread; any failure is ignored.
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignored) {
		}
		Fabric.with(this, new Crashlytics());

		instance = this;

		AnalyticsTracker.init(this);

		loadUserInfo();
	}

	public final void saveUserInfo(String userInfoJson) {
		PrefsStore.putString("key_userinfo", userInfoJson);
		loadUserInfo();
	}

	private void loadUserInfo() {
		String json = PrefsStore.getString("key_userinfo",
				"");
		// An empty string means nothing is stored. Invalid JSON also falls through to the null
		// assignment below.
		if (!json.equals("")) {

			try {
				JSONObject jsonObject = new JSONObject(json);
				this.userInfo = new UserInfo(jsonObject);
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		this.userInfo = null;
	}

	public final UserInfo getUserInfo() {
		return this.userInfo;
	}

	public final SharedPreferences getPrefs() {
		return getSharedPreferences(
				"com.sybero.gram", Context.MODE_PRIVATE);
	}

	/**
	 * Opens the same preferences file as getPrefs but works with any Context, even before instance
	 * is set.
	 */
	public static SharedPreferences getPreferences(Context context) {
		return context
				.getSharedPreferences("com.sybero.gram",
						Context.MODE_PRIVATE);
	}

	public final int getVersionCode() {
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Returns 0 here, and getVersionName returns "", when the package lookup fails.
		return 0;
	}

	public final String getVersionName() {
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			return packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Clears stored artwork, deletes the download directory's files and wipes the
	 * "com.sybero.gram" preferences. It then reloads the profile from PrefsStore.
	 */
	public final void clearSession() {
		new ArtworkDatabase(this);
		ArtworkDatabase.clearAll();
		// Read before the preferences are cleared so the path can be written back afterwards.
		String directoryPath = PrefsStore.getString("download_direcotry",
				"");
		if (!directoryPath.equals("")) {
			File directory = new File(directoryPath);
			AppUtils.deleteRecursively(directory);
		}
		getInstance().getSharedPreferences("com.sybero.gram",
				Context.MODE_PRIVATE).edit().clear().commit();
		// The download directory outlives the session: a running service keeps downloading into it.
		PrefsStore.putString("download_direcotry", directoryPath);
		loadUserInfo();
	}
}
