/*
 * Frame picker adapter with the same flow as the filter picker but over artwork type 2. reload
 * loads the packs, puts an AppUtils.createArtwork(2) artwork at the head of the local pack and
 * titles it Frames. getView shows cached thumbnails, and local frames after the first get the
 * setBackground bitmap behind them.
 */
package com.sybero.gram.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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

public final class FrameAdapter extends ArtworkAdapter {

	ImageCache imageCache = null;
	BitmapDrawable background = null;
	
	public FrameAdapter(Context context) {
		super(context);
		imageCache = new ImageCache();
	}

	@Override
	public final void reload()
	{
		categories.clear();
		final ArtworkPack local = new ArtworkPack("local", "Frames", 2);
		categories.addAll(new ArtworkDatabase(context).getPacksByType(2));
		
		int index = categories.indexOf(local);
		if (index >= 0)
		{
			ArtworkPack localPack = categories.get(index);
			// Position 0 of the local pack is this inserted entry, which getView shows from its
			// own path with no thumbnail and no background.
			localPack.getArtworks().add(0, AppUtils.createArtwork(2));
			localPack.setTitle("Frames");
		}
		
		super.reload();
		notifyDataSetChanged();
	}
	
	/**
	 * Ignores null, keeping any earlier background; rows already shown change only when rebound.
	 */
	public final void setBackground(Bitmap bmp)
	{
		if (bmp != null)
			background = new BitmapDrawable(context.getResources(), bmp);
	}
	
	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		ThumbnailHolder holder = new ThumbnailHolder(this);
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Shares the filter row layout, so the same view ids are looked up.
			view = inflater.inflate(R.layout.listview_row_filter, null);
			holder.thumbnail = (ImageView) view.findViewById(R.id.listrow_filter_imageview_1);
			holder.tick = (ImageView) view.findViewById(R.id.listrow_filter_imageview_tick);
			
			view.setTag(holder);
		} else
			holder = (ThumbnailHolder) view.getTag();
		
		String path = categories.get(selectedIndex).getArtworks().get(position).getLocalPath();
		boolean local = categories.get(selectedIndex).getPackId().equals("local");
		if (!local)
		{
			// Example: .../frames/x/gold.png is shown through .../frames/x/thumb.gold.png.
			path = path.replace(Uri.parse(path).getLastPathSegment(), "thumb." + Uri.parse(path).getLastPathSegment());
			// A recycled local row may still hold its background drawable.
			holder.thumbnail.setBackgroundDrawable(null);
		}
		else
		{
			// The first local entry is used without a thumbnail or background
			if (position != 0)
			{
				path = path.replace(Uri.parse(path).getLastPathSegment(), "thumb." + Uri.parse(path).getLastPathSegment());
				holder.thumbnail.setBackgroundDrawable(background);
			}
			else
			{
				holder.thumbnail.setBackgroundDrawable(null);
			}
		}
				
		// The cache key is the final path, so the thumbnail and the full file of one artwork are
		// cached apart.
		BitmapDrawable drawable = imageCache.get(path);
		if (drawable == null) {
			drawable = BitmapUtil.loadDrawable(context.getResources(), path, local);
			if (drawable != null)
				imageCache.put(path, drawable);
		}
		// When loading fails the row shows the bg_inq placeholder, and the path is retried on its
		// next bind.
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
