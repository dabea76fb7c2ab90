/*
 * Describes an artwork pack built from store JSON, from a stored database row, or directly for the
 * built-in local pack. Callers fill its list of artworks through addArtworks. Two packs are equal
 * when both pack id and artwork type match, so one id under two types counts as two packs.
 */
package com.sybero.gram.artwork;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class ArtworkPack {

	String packId = "";
	String title = "";
	int artworkType = 6;
	
	boolean free = true;
	String designerName = "";
	String price = "";
	String subscriptionId = "";
	int downloadCount = 0;
	boolean installed = false;
	String description = "";
	String detailImageUrl = "";
	String iconUrl = "";
	/**
	 * getArtworks returns this same list, so changes callers make to it show up here.
	 */
	List<Artwork> artworks = new ArrayList<Artwork>();
	long lastUpdated = 0;
	
	/**
	 * Used for the local pack; every field except id, title and type keeps its default.
	 */
	public ArtworkPack(final String collectionId, final String collectionTitle, final int type) {
		this.packId = collectionId;
		this.title = collectionTitle;
		this.artworkType = type;
	}
	
	/**
	 * A row read back from the database counts as installed. Description, free, subscription id
	 * and download count are not read here and keep their defaults.
	 */
	public ArtworkPack(final Cursor cursor) {
		this.packId = cursor.getString(cursor.getColumnIndex("pack_id"));
		this.title = cursor.getString(cursor.getColumnIndex("title"));
		this.price = cursor.getString(cursor.getColumnIndex("price"));
		this.artworkType = cursor.getInt(cursor.getColumnIndex("artwork_type"));
		this.lastUpdated = cursor.getLong(cursor.getColumnIndex("last_updated"));
		this.iconUrl = cursor.getString(cursor.getColumnIndex("icon_url"));
		
		this.designerName = cursor.getString(cursor.getColumnIndex("designer_name"));
		this.detailImageUrl = cursor.getString(cursor.getColumnIndex("detail_image_url"));
		this.installed = true;
	}
	
	/**
	 * Missing keys fall back to empty strings, false or 0, so free becomes false when isFree is
	 * absent, even though the field defaults to true.
	 */
	public ArtworkPack(final JSONObject json ) {
		this.packId = json.optString("id");
		this.title = json.optString("title");
		// The sync code replaces this type with the type it is syncing.
		this.artworkType = json.optInt("artworkType");
		this.free = json.optBoolean("isFree");
		this.designerName = json.optString("designerName");
		this.price = json.optString("price");
		this.subscriptionId =  json.optString("subscriptionId");
		this.downloadCount = json.optInt("downloadCount");
		this.installed =  json.optBoolean("isInstalled");
		this.description = json.optString("description");
		this.detailImageUrl = json.optString("detailImageUrl");
		this.iconUrl = json.optString("iconUrl");
		this.lastUpdated = json.optLong("lastUpdated", 0);
	}
	
	public final String getPackId() {
		return this.packId;
	}
	
	public final String getTitle() {
		return this.title;
	}
	
	public final void setTitle(final String title) {
		this.title = title;
	}
	
	public final String getPrice() {
		return this.price;
	}
	
	public final List<Artwork> getArtworks() {
		return this.artworks;
	}
	
	
	public final void addArtworks(final List<Artwork> artworks) {
		this.artworks.addAll(artworks);
	}
	
	@Override
	public final boolean equals(final Object o) {
		final ArtworkPack pack = (ArtworkPack) o;
		return pack.packId.equals(this.packId) && pack.artworkType == this.artworkType;
	}
	
	public final String getIconUrl() {
		return this.iconUrl;
	}

	public final boolean isFree() {
		return free;
	}

	public final String getDesignerName() {
		return designerName;
	}
	
	public final int getDownloadCount() {
		return downloadCount;
	}

	public final boolean isInstalled() {
		return installed;
	}

	public final void setInstalled(boolean installed) {
		this.installed = installed;
	}
	
	public final String getDescription() {
		return description;
	}
	
	public final String getDetailImageUrl() {
		return detailImageUrl;
	}
}
