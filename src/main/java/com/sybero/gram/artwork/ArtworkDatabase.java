/*
 * Stores artwork packs and individual artworks in two SQLite tables, tbl_packs and tbl_artworks,
 * and reads them back as ArtworkPack and Artwork objects. One connection is kept in a static field
 * that every instance and static method shares, so an ArtworkDatabase must be constructed once
 * before any static method is called. The save methods insert a row or overwrite one only if the
 * stored copy is older. Download code calls updateDownloadStatus on each progress change, and
 * getUnfinishedArtworks finds rows to resume. Each read walks the cursor from moveToFirst for
 * getCount rows and closes it.
 */
package com.sybero.gram.artwork;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public final class ArtworkDatabase {

    private final Context context;
    /**
     * Shared by all instances; it stays null, and every static method fails, until a constructor
     * has run.
     */
    private static SQLiteDatabase database = null;
    private ArtworkDbHelper dbHelper;

    public ArtworkDatabase(Context context) {
        this.context = context;
        this.dbHelper = new ArtworkDbHelper(this.context);
        // Reopens only when no connection exists or the last one was closed, so later instances
        // reuse the first connection.
        if (ArtworkDatabase.database == null || !(ArtworkDatabase.database.isOpen()))
            ArtworkDatabase.database = this.dbHelper.getWritableDatabase();
    }

    /**
     * Inserts the pack if no row has the same pack_id and artwork_type, otherwise updates it.
     * Returns true even when the update matched nothing, and false only when an exception was
     * thrown and logged.
     */
    public static boolean savePack(final ArtworkPack artworkPack) {
        try {
            final ContentValues values = new ContentValues();
            values.put("pack_id", artworkPack.packId);
            values.put("title", artworkPack.title);
            values.put("price", artworkPack.price);
            values.put("artwork_type", artworkPack.artworkType);
            values.put("icon_url", artworkPack.iconUrl);
            values.put("designer_name", artworkPack.designerName);
            values.put("last_updated", artworkPack.lastUpdated);
            values.put("detail_image_url", artworkPack.detailImageUrl);

            // pack_id goes in as a bound argument, while artwork_type is an int formatted straight
            // into the clause.
            String whereClause = String.format("%s=? AND %s='%d'", "pack_id", "artwork_type", artworkPack.artworkType);
            Cursor cursor = ArtworkDatabase.database.query("tbl_packs", new String[]{}, whereClause, new String[]{String.valueOf(artworkPack.packId)}, null, null, null);
            boolean packExist = cursor != null && cursor.getCount() > 0;
            if (cursor != null)
                cursor.close();

            if (packExist) {
                // Only overwrite a stored pack that is older than the incoming one
                String updateClause = String.format("%s=? AND %s < %s AND %s='%d'", "pack_id", "last_updated", Long.toString(artworkPack.lastUpdated), "artwork_type", artworkPack.artworkType);
                ArtworkDatabase.database.update("tbl_packs", values, updateClause, new String[]{String.valueOf(artworkPack.packId)});
            } else
                ArtworkDatabase.database.insert("tbl_packs", null, values);

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Mirrors savePack for one artwork, keyed by pack_id, artwork_id and artwork_type. The
     * download status and progress are saved too, so a newer server copy resets them to the
     * incoming object's values.
     */
    public static boolean saveArtwork(final Artwork artwork) {
        try {
            final ContentValues values = new ContentValues();
            values.put("pack_id", artwork.packId);
            values.put("artwork_id", artwork.artworkId);
            values.put("title", artwork.title);
            values.put("download_url", artwork.downloadUrl);
            values.put("icon_url", artwork.getIconUrl());
            values.put("local_path", artwork.fileName);
            values.put("download_status", artwork.downloadStatus);
            values.put("download_progress", artwork.downloadProgress);
            values.put("artwork_type", artwork.artworkType);
            values.put("last_updated", artwork.lastUpdated);

            String whereClause = String.format("%s=? AND %s=? AND %s='%d'", "pack_id", "artwork_id", "artwork_type", artwork.artworkType);
            Cursor cursor = ArtworkDatabase.database.query("tbl_artworks", new String[]{}, whereClause, new String[]{String.valueOf(artwork.packId), String.valueOf(artwork.artworkId)}, null, null, null);
            boolean isNew = !(cursor != null && cursor.getCount() > 0);
            if (cursor != null) {
                cursor.close();
            }

            if (!isNew) {
                // Only overwrite a stored artwork that is older than the incoming one
                String updateClause = String.format("%s=? AND %s=? AND %s < %s AND %s='%d'", "pack_id", "artwork_id", "last_updated", Long.toString(artwork.lastUpdated), "artwork_type", artwork.artworkType);
                ArtworkDatabase.database.update("tbl_artworks", values, updateClause, new String[]{String.valueOf(artwork.packId), String.valueOf(artwork.artworkId)});
            } else
                ArtworkDatabase.database.insert("tbl_artworks", null, values);

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Updates an existing row only, with the same older-than rule as saveArtwork, and never
     * inserts. icon_url and pack_id are left as stored. It returns true whenever no exception
     * occurs, even if no row matched.
     */
    public static boolean updateArtwork(Artwork artwork) {
        try {
            ContentValues values = new ContentValues();
            values.put("title", artwork.title);
            values.put("download_url", artwork.downloadUrl);
            values.put("local_path", artwork.fileName);
            values.put("download_status", artwork.downloadStatus);
            values.put("download_progress", artwork.downloadProgress);
            values.put("artwork_type", artwork.artworkType);
            values.put("last_updated", artwork.lastUpdated);
            String whereClause = String.format("%s=? AND %s=? AND %s < %s AND %s='%d'", "pack_id", "artwork_id", "last_updated", Long.toString(artwork.lastUpdated), "artwork_type", artwork.artworkType);
            ArtworkDatabase.database.update("tbl_artworks", values, whereClause, new String[]{String.valueOf(artwork.packId), String.valueOf(artwork.artworkId)});
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Writes status and progress on every row with this pack_id and artwork_id, whatever the
     * artwork_type, and skips the last_updated check. Unlike the save methods it does not catch
     * exceptions, so a failure reaches the caller.
     */
    public static boolean updateDownloadStatus(Artwork artwork) {
        ContentValues values = new ContentValues();
        values.put("download_status", artwork.downloadStatus);
        values.put("download_progress", artwork.downloadProgress);
        String whereClause = String.format("%s=? AND %s=?", "pack_id", "artwork_id");
        int affectedRows = ArtworkDatabase.database.update("tbl_artworks", values, whereClause, new String[]{String.valueOf(artwork.packId), String.valueOf(artwork.artworkId)});
        return affectedRows > 0;
    }


    public static ArrayList<Artwork> getUnfinishedArtworks() {
        final ArrayList<Artwork> artworks = new ArrayList<Artwork>();
        // Picks status 0, 1 and 3. The download code writes 1 at start and 3 on failure, so
        // interrupted and failed downloads are returned for another attempt. Rows with status 2,
        // written when a download completes, are left out.
        String whereClause = String.format("%s='%d' OR %s='%d' OR %s='%d'", "download_status", 0, "download_status", 3, "download_status", 1);
        Cursor cursor = ArtworkDatabase.database.query("tbl_artworks", new String[]{}, whereClause, null, null, null, "artwork_type");
        boolean dataReceived = cursor.moveToFirst();
        if (dataReceived) {
            for (int i = 0, count = cursor.getCount(); i < count; i++) {
                artworks.add(new Artwork(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return artworks;
    }

    /**
     * Lists one pack's artworks of a given type, sorted by title, so that getPacksByType and
     * getPacksExcludingLocal can fill each pack.
     */
    private static ArrayList<Artwork> getArtworksByTypeAndPack(int type, String packId) {
        final ArrayList<Artwork> artworks = new ArrayList<Artwork>();
        String whereClause = String.format("%s='%d' AND %s=?", "artwork_type", type, "pack_id");
        Cursor cursor = ArtworkDatabase.database.query("tbl_artworks", new String[]{}, whereClause, new String[]{String.valueOf(packId)}, null, null, "title");
        boolean dataReceived = cursor.moveToFirst();
        if (dataReceived) {
            for (int i = 0, count = cursor.getCount(); i < count; i++) {
                artworks.add(new Artwork(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return artworks;
    }

    /**
     * Runs one extra artwork query per pack row, so the cost grows with the number of packs. An
     * unmatched type returns an empty list.
     */
    public static ArrayList<ArtworkPack> getPacksByType(int type) {
        final ArrayList<ArtworkPack> packs = new ArrayList<ArtworkPack>();
        String whereClause = String.format("%s='%d'", "artwork_type", type);
        Cursor cursor = ArtworkDatabase.database.query("tbl_packs", new String[]{}, whereClause, null, null, null, null);
        boolean dataReceived = cursor.moveToFirst();
        if (dataReceived) {
            for (int i = 0, count = cursor.getCount(); i < count; i++) {
                ArtworkPack pack = new ArtworkPack(cursor);
                pack.addArtworks(getArtworksByTypeAndPack(type, pack.packId));
                packs.add(pack);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return packs;
    }

    public static ArrayList<ArtworkPack> getPacksExcludingLocal(int type) {
        final ArrayList<ArtworkPack> packs = new ArrayList<ArtworkPack>();
        // Same as getPacksByType except that the pack whose id is "local" is skipped.
        String whereClause = String.format("%s='%d'  AND %s<>'%s'", "artwork_type", type, "pack_id", "local");
        Cursor cursor = ArtworkDatabase.database.query("tbl_packs", new String[]{}, whereClause, null, null, null, null);
        boolean dataReceived = cursor.moveToFirst();
        if (dataReceived) {
            for (int i = 0, count = cursor.getCount(); i < count; i++) {
                ArtworkPack pack = new ArtworkPack(cursor);
                pack.addArtworks(getArtworksByTypeAndPack(type, pack.packId));
                packs.add(pack);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return packs;
    }

    public static ArrayList<Artwork> getArtworksExcludingLocal(int type) {
        final ArrayList<Artwork> artworks = new ArrayList<Artwork>();
        String whereClause = String.format("%s='%d' AND %s<>'%s'", "artwork_type", type, "pack_id", "local");
        Cursor cursor = ArtworkDatabase.database.query("tbl_artworks", new String[]{}, whereClause, null, null, null, null);
        boolean dataReceived = cursor.moveToFirst();
        if (dataReceived) {
            for (int i = 0, count = cursor.getCount(); i < count; i++) {
                artworks.add(new Artwork(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return artworks;
    }

    /**
     * Returns true only if at least one row matched all three keys and was removed.
     */
    public static boolean deleteArtwork(Artwork artwork) {
        String whereClause = String.format("%s=? AND %s=? AND %s='%d'", "pack_id", "artwork_id", "artwork_type", artwork.artworkType);
        int affectedRows = ArtworkDatabase.database.delete("tbl_artworks", whereClause, new String[]{String.valueOf(artwork.packId), String.valueOf(artwork.artworkId)});
        return affectedRows > 0;
    }

    public static void deleteDefaultArtworks() {
        String whereClause = String.format("%s='%s'", "title", "0000.jpg");
        ArtworkDatabase.database.delete("tbl_artworks", whereClause, null);
    }

    /**
     * idString is formatted verbatim inside NOT IN (...), so the caller must pass a list that is
     * already valid SQL. The pack "local" and packs of other types are always kept, and rows in
     * tbl_artworks are not touched.
     */
    public static void deletePacksNotIn(final String idString, int artworkType) {
        String whereClause = String.format("%s<>'%s' AND %s ='%d' AND %s NOT IN (%s)", "pack_id", "local", "artwork_type", artworkType, "pack_id", idString);
        ArtworkDatabase.database.delete("tbl_packs", whereClause, null);
    }

    /**
     * Empties both tables but keeps them and the shared connection, so the class stays usable
     * afterwards.
     */
    public static void clearAll() {
        ArtworkDatabase.database.delete("tbl_packs", null, null);
        ArtworkDatabase.database.delete("tbl_artworks", null, null);
    }

}
