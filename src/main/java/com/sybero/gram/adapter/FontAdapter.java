/*
 * Font picker adapter over packs of artwork type 4, with the local pack retitled Fonts. Each row's
 * text view gets the artwork's typeface from AppUtils.loadTypeface, and its tick is hidden.
 */
package com.sybero.gram.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybero.gram.R;
import com.sybero.gram.artwork.ArtworkDatabase;
import com.sybero.gram.artwork.ArtworkPack;
import com.sybero.gram.util.AppUtils;

public final class FontAdapter extends ArtworkAdapter {

	public FontAdapter(Context context) {
		super(context);
	}

	@Override
	public final void reload()
	{
		categories.clear();
		final ArtworkPack local = new ArtworkPack("local", "Fonts", 4);
		categories.addAll(new ArtworkDatabase(context).getPacksByType(4));
		
		int index = categories.indexOf(local);
		if (index >= 0)
		{
			ArtworkPack localPack = categories.get(index);
			localPack.setTitle("Fonts");
		}
		
		super.reload();
		notifyDataSetChanged();
	}
	
	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		FontHolder holder = new FontHolder(this);
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.listview_row_2_font, null);
			holder.text = (TextView) view.findViewById(R.id.listview_row_2_font_textview_font_1);
			holder.tick = (ImageView) view.findViewById(R.id.listview_row_2_font_imageview_tick);
			
			view.setTag(holder);
		} else
			holder = (FontHolder) view.getTag();
		
		// Local fonts are addressed by file name, downloaded ones by their local path; the same
		// local flag is passed to loadTypeface.
		String path = categories.get(selectedIndex).getArtworks().get(position).getFileName();
		boolean local = categories.get(selectedIndex).getPackId().equals("local");
		if (!local)
			path = categories.get(selectedIndex).getArtworks().get(position).getLocalPath();
		
		// This adapter keeps no cache of its own, so each bind calls loadTypeface again.
		holder.text.setTypeface(AppUtils.loadTypeface(context, path, local));
		// Tagging with the path records which font the row currently shows.
		holder.text.setTag(path);
		holder.tick.setVisibility(View.GONE);
		
		return view;
	}
}
