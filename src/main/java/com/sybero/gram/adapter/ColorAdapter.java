/*
 * Color picker adapter that builds its categories without the database: a local pack from the
 * colors string array, then user palettes saved as JSON under the preference key_colors. Each row
 * is a swatch filled with the color parsed from the artwork title.
 */
package com.sybero.gram.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sybero.gram.R;
import com.sybero.gram.artwork.Artwork;
import com.sybero.gram.artwork.ArtworkPack;
import com.sybero.gram.util.PrefsStore;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ColorAdapter extends ArtworkAdapter {

	public ColorAdapter(Context context) {
		super(context);
	}

	@Override
	public final void reload()
	{
		List<String> colors = Arrays.asList(context.getResources().getStringArray(R.array.colors));
		ArtworkPack local = new ArtworkPack("local", "Colors", 5);
		for (String color : colors)
		{
			// Each color string serves as id, title and url of a type 5 artwork marked with
			// download status 2; if building one fails, only that color is skipped.
			try {
				JSONObject json = new JSONObject();
				json.put("id", color);
				json.put("category_id", "local");
				json.put("title", color);
				json.put("url", color);
				json.put("artworkType", 5);
				json.put("price", 0);
				
				Artwork artwork = new Artwork(json);
				artwork.setDownloadStatus(2);
				local.getArtworks().add(artwork);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		categories.clear();
		categories.add(local);
		
		final String savedColors = PrefsStore.getString("key_colors", "");		
		if (!savedColors.equals(""))
		{
			try {
				// Expected shape is an array of objects with a title and an items array of
				// strings, e.g. [{"title":"Mine","items":["#FF0000"]}] gives a pack Mine with one
				// artwork. A parse error stops at that entry and keeps the packs already added.
				JSONArray array = new JSONArray(savedColors);
				for (int k = 0; k < array.length(); ++k)
				{
					JSONObject json = array.getJSONObject(k);
					final ArtworkPack pack = new ArtworkPack(json.getString("title"), json.getString("title"), 5);
					
					JSONArray items = json.getJSONArray("items");
					for (int l = 0; l < items.length(); ++l)
					{
						final Artwork artwork = new Artwork(items.getString(l), pack.getPackId(), items.getString(l));
						pack.getArtworks().add(artwork);
					}
					
					categories.add(pack);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		super.reload();
		notifyDataSetChanged();
	}

	@SuppressLint("ViewHolder")
	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		ThumbnailHolder holder = new ThumbnailHolder(this);
		
		// Every call inflates a new row and does not reuse the recycled view.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.listview_row_color, null);
		holder.thumbnail = (ImageView) view.findViewById(R.id.listrow_background_imageview_1);
		
		view.setTag(holder);
		
		String color = categories.get(selectedIndex).getArtworks().get(position).getTitle();
		// Color.parseColor throws IllegalArgumentException for a title that is not a color string.
		holder.thumbnail.setBackgroundColor(Color.parseColor(color));

		return view;
	}
}
