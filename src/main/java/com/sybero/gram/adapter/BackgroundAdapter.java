/*
 * Background picker adapter: reload pulls every pack of artwork type 0 from ArtworkDatabase and
 * gives the local pack a localized title, and getView shows each artwork's thumbnail. Decoded
 * images go into an ImageCache keyed by the file path actually shown, so rebinding a row reuses
 * the drawable. release clears the categories and then the cache.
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
import com.sybero.gram.util.BitmapUtil;

public final class BackgroundAdapter extends ArtworkAdapter {

	ImageCache imageCache = null;

	public BackgroundAdapter(Context context) {
		super(context);
		imageCache =  new ImageCache();
	}

	@Override
	public final void reload() {
		categories.clear();
		final ArtworkPack local = new ArtworkPack("local", "Backgrounds", 0);
		categories.addAll(new ArtworkDatabase(context).getPacksByType(0));
		
		// indexOf matches through ArtworkPack.equals, so the probe pack built above finds the
		// database's local pack; -1 leaves every title as loaded.
		int index = categories.indexOf(local);
		if (index >= 0)
			categories.get(index).setTitle(context.getString(R.string.strBackgrounds));
		super.reload();
		notifyDataSetChanged();
	}
	
	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		// A fresh holder is built each call but is replaced by the tagged one when the row is
		// recycled.
		ThumbnailHolder holder = new ThumbnailHolder(this);
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.listview_row_background, null);
			holder.thumbnail = (ImageView) view.findViewById(R.id.listrow_background_imageview_1);
			holder.tick = (ImageView) view.findViewById(R.id.listrow_background_imageview_tick);
			
			view.setTag(holder);
		} else
			holder = (ThumbnailHolder) view.getTag();
		
		String path = categories.get(selectedIndex).getArtworks().get(position).getLocalPath();
		boolean local = categories.get(selectedIndex).getPackId().equals("local");
		// Thumbnails sit beside the full image with "thumb." before the file name: .../sky.jpg
		// becomes .../thumb.sky.jpg.
		if (!local)
			path = path.replace(Uri.parse(path).getLastPathSegment(), "thumb." + Uri.parse(path).getLastPathSegment());
		else {
			// The first two local entries are used without a thumbnail
			if (position != 0 && position != 1)
				path = path.replace(Uri.parse(path).getLastPathSegment(), "thumb." + Uri.parse(path).getLastPathSegment());
		}
		
		BitmapDrawable drawable = imageCache.get(path);
		// Only successful loads are cached, so a path that fails is tried again on the next bind
		// and shows the bg_inq placeholder meanwhile.
		if (drawable == null) {
			drawable = BitmapUtil.loadDrawable(context.getResources(), path, local);
			if (drawable != null)
				imageCache.put(path, drawable);
		}
		holder.thumbnail.setImageDrawable(drawable == null
				? new BitmapDrawable(context.getResources(),
						BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_inq))
				: drawable);
		holder.thumbnail.setTag(path);
		holder.tick.setVisibility(View.GONE);
		
		return view;
	}
	
	@Override
	public final void release() {
		super.release();
		imageCache.clear();
		imageCache = null;
	}
}
