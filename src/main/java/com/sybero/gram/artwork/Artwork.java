/*
 * Holds one artwork's identity, type, URLs and download state, filled from a database cursor row,
 * from a store JSON object, or directly for a local entry. Its fileName comes from the type, the
 * pack id and the last path segment of the download URL. getLocalPath resolves that name against
 * the stored download directory, except when the pack id is "local", where fileName is the asset
 * path itself.
 */
package com.sybero.gram.artwork;

import android.database.Cursor;
import android.net.Uri;

import com.sybero.gram.util.PrefsStore;

import org.json.JSONObject;

public final class Artwork {
	
	String artworkId = "";
	String title = "";
	String packId = "";
	long lastUpdated = 0;
	int artworkType = 6;
	String downloadUrl = "";
	private String iconUrl = "";
	int downloadStatus = 0;
	int downloadProgress = 0;
	String fileName = "";
	
	public Artwork(final Cursor cursor) {
		this.packId = cursor.getString(cursor.getColumnIndex("pack_id"));
		this.artworkId = cursor.getString(cursor.getColumnIndex("artwork_id"));
		this.title = cursor.getString(cursor.getColumnIndex("title"));
		this.downloadUrl = cursor.getString(cursor.getColumnIndex("download_url"));
		this.iconUrl = cursor.getString(cursor.getColumnIndex("icon_url"));
		this.downloadStatus = cursor.getInt(cursor.getColumnIndex("download_status"));
		// Runs after downloadUrl is read, so the fileName it recomputes already uses the real URL.
		this.setArtworkType(cursor.getInt(cursor.getColumnIndex("artwork_type")));
		this.downloadProgress = cursor.getInt(cursor.getColumnIndex("download_progress"));
		this.lastUpdated = cursor.getLong(cursor.getColumnIndex("last_updated"));
		
		this.fileName = this.buildFileName(this);
	}
	
	public Artwork( String title, String packId, String fileName) {
		super();
		this.artworkType = 5;
		this.title = title;
		this.packId = packId;
		this.fileName = fileName;
	}

	public Artwork(final JSONObject json) {
		this.artworkId = json.optString("id");
		this.title = json.optString("title");
		this.packId = json.optString("packId");
		this.lastUpdated = json.optLong("lastUpdated");
		// Runs before downloadUrl is set, so the fileName it builds has an empty last segment; the
		// rebuild after downloadUrl is read gives the real name.
		this.setArtworkType(json.optInt("artworkType"));
		this.iconUrl = json.optString("iconUrl");
		this.downloadUrl = json.optString("downloadUrl");
		this.fileName = this.buildFileName(this);
	}
	
	/**
	 * A non-local artwork of type 0 in pack p1, whose URL ends in b.png, gets 0/p1/b.png; local
	 * artworks keep the whole downloadUrl.
	 */
	private String buildFileName(final Artwork artwork) {
		if (packId.equals("local")) {
			return downloadUrl;
		}
		return artwork.artworkType + "/" + artwork.packId + "/" + Uri.parse(artwork.downloadUrl).getLastPathSegment();
	}

	public final String getKey() {
		return this.packId+ "/" + this.artworkId;
	}
	
	public final String getTitle() {
		return this.title;
	}
	
	public final String getFileName() {
		return this.fileName;
	}
	
	public final String getPackId() {
		return this.packId;
	}
	
	public final void setDownloadStatus(final int status) {
		this.downloadStatus = status;
	}
	
	public final void resetProgress() {
		this.downloadProgress = 0;
	}
	
	@Override
	public final String toString() {
		return String.format("CID:%s, ID: %s,T: %d,S: %d,LU: %d", this.packId, this.artworkId,  this.artworkType,
				this.downloadStatus, this.lastUpdated);
	}
	
	public final int getArtworkType() {
		return this.artworkType;
	}
	
	private void setArtworkType(int type) {
		this.artworkType = type;
		this.fileName = this.buildFileName(this);
	}
	
	/**
	 * Ignores lastUpdated, so a newer server copy still matches its stored row; syncArtworks
	 * relies on this when it calls indexOf.
	 */
	@Override
	public final boolean equals(final Object o) {
		final Artwork artwork = (Artwork) o;
		return artwork.artworkId.equals(this.artworkId)  && artwork.packId.equals(this.packId) && artwork.artworkType == this.artworkType;
	}
	
	/**
	 * Non-local paths depend on the download directory preference; when it is unset, the result
	 * starts with a slash.
	 */
	public final String getLocalPath() {
		
		if (this.packId.equals("local")) {
			return this.fileName;
		}
		return PrefsStore.getString("download_direcotry", "") + "/" + this.fileName;
	}
	
	public final String getIconUrl() {
		return this.iconUrl;
	}
}
