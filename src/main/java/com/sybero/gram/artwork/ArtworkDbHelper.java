/*
 * Opens artworks.db at schema version 1 and creates its two tables, tbl_packs and tbl_artworks,
 * which share the pack_id column. Neither table declares a key or a constraint, so nothing at this
 * level prevents duplicate rows. Any version change drops both tables and creates them again,
 * which loses every stored pack and all download state.
 */
package com.sybero.gram.artwork;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the pack and artwork tables that ArtworkDatabase reads and writes.
 */
final class ArtworkDbHelper extends SQLiteOpenHelper {

	ArtworkDbHelper(Context context) {
		// Changing the version number 1 here makes onUpgrade run on existing installs.
		super(context, "artworks.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE tbl_packs (pack_id TEXT, title TEXT, price TEXT, artwork_type INTEGER,"
				+ " icon_url TEXT, designer_name TEXT, last_updated INTEGER, detail_image_url TEXT)");
		db.execSQL("CREATE TABLE tbl_artworks (pack_id TEXT, artwork_id TEXT, title TEXT, download_url TEXT,"
				+ " icon_url TEXT, local_path TEXT, download_status INTEGER, download_progress INTEGER,"
				+ " artwork_type INTEGER, last_updated INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS tbl_packs");
		db.execSQL("DROP TABLE IF EXISTS tbl_artworks");
		onCreate(db);
	}
}
