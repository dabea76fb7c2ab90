/*
 * Lists the artworks of the selected sticker pack, type 1, as image cells. reload refills
 * categories from the database and gives the built-in pack its localized title. getView takes each
 * position's image from imageCache or loads it from disk and then caches it. categories,
 * selectedIndex and context come from ArtworkAdapter. release empties the cache and drops it, so
 * release must be the last call made on the adapter.
 */
package com.sybero.gram.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sybero.gram.R;
import com.sybero.gram.artwork.ArtworkDatabase;
import com.sybero.gram.artwork.ArtworkPack;
import com.sybero.gram.image.ImageCache;
import com.sybero.gram.util.AppUtils;
import com.sybero.gram.util.BitmapUtil;

/**
 * Adapter for the sticker packs: the selected pack's artworks. Decoded thumbnails are cached by
 * their file path.
 */
public final class StickerAdapter extends ArtworkAdapter {
	/**
	 * Keyed by the exact path that was loaded, so a full file and its thumb. sibling are separate
	 * entries.
	 */
	ImageCache imageCache = null;

	public StickerAdapter(final Context context) {
		super(context);
		imageCache = new ImageCache();
	}

	@Override
	public final void reload() {
		categories.clear();
		// Built only as the search key for indexOf below; it is never added to the list.
		final ArtworkPack localPack = new ArtworkPack("local", "Stickers", 1);
		// The new instance is not kept; the static query below is the only database use that
		// follows.
		new ArtworkDatabase(this.context);
		// The list is cleared first, so the new query replaces the list and does not append
		// duplicates.
		this.categories.addAll(ArtworkDatabase.getPacksByType(1));
				
		// The probe matches on pack id and type only, so its title "Stickers" is ignored. The
		// stored local pack then gets the localized title.
		int index = this.categories.indexOf(localPack);
		if (index >= 0) {
			categories.get(index).setTitle(this.context.getString(R.string.strStickers));
		}
		// The base reload runs on the refilled list, and the change is announced after it.
		super.reload();
		this.notifyDataSetChanged();
	}

	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		// A new holder is made on every call but is discarded when convertView is reused; the
		// stored tag is used then.
		ThumbnailHolder holder = new ThumbnailHolder(this);
		if (convertView == null) {
			final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Reuses the background row layout. Its first image view shows the sticker with 8 dp
			// padding, and the tick view is hidden below.
			convertView = inflater.inflate(R.layout.listview_row_background, null);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.listrow_background_imageview_1);
			int paddingDp = 8;
			int paddingPixel = AppUtils.dpToPx(context.getResources(), paddingDp);
			holder.thumbnail.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);
			holder.tick = (ImageView) convertView.findViewById(R.id.listrow_background_imageview_tick);
			convertView.setTag(holder);
		} else {
			holder = (ThumbnailHolder) convertView.getTag();
		}
		// position indexes the selected pack's artworks, so selectedIndex must point at an
		// existing pack.
		String url = this.categories.get(this.selectedIndex).getArtworks().get(position).getLocalPath();
		// Position 0 shows the full file; every other position loads a sibling thumbnail, e.g.
		// ".../1/p9/a.png" becomes ".../1/p9/thumb.a.png".
		if (position != 0) {
			url = url.replace(Uri.parse(url).getLastPathSegment(), "thumb." + Uri.parse(url).getLastPathSegment());
		}
		// True only for the pack whose id is "local"; loadDrawable receives it together with the
		// path.
		final boolean isLocal = this.categories.get(this.selectedIndex).getPackId().equals("local");
		BitmapDrawable drawable = imageCache.get(url);
		if (drawable == null) {
			drawable = BitmapUtil.loadDrawable(this.context.getResources(), url, isLocal);
			// Only successful decodes are cached, so a file that fails to load is retried on every
			// bind.
			if (drawable != null) {
				imageCache.put(url, drawable);
			}
		}
		// falls back to the placeholder background when the image could not be loaded
		holder.thumbnail.setImageDrawable(drawable == null
				? new BitmapDrawable(this.context.getResources(),
						BitmapFactory.decodeResource(this.context.getResources(), R.drawable.bg_inq))
				: drawable);
		// The tag holds the path that was actually loaded, which is the thumb. one at every
		// position after 0.
		holder.thumbnail.setTag(url);
		// Sticker cells never show the selection tick.
		holder.tick.setVisibility(View.GONE);
		return convertView;
	}

	@Override
	public final void release() {
		super.release();
		imageCache.clear();
		// The cache is gone after this, so getView must not run again on this adapter.
		imageCache = null;
	}
}
