/*
 * Drawer list adapter over a category list passed in by reference, showing each pack's title in
 * sentence case; changes to that list appear after notifyDataSetChanged.
 */
package com.sybero.gram.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybero.gram.R;
import com.sybero.gram.artwork.ArtworkPack;

import java.util.ArrayList;

public final class CategoryAdapter extends BaseAdapter {

	LayoutInflater inflater = null;
	ArrayList<ArtworkPack> categories = null;
	Context context;
	
	public CategoryAdapter(Context context, ArrayList<ArtworkPack> categories) {
		this.categories = categories;
		this.context = context;
		this.inflater = (LayoutInflater) this.context.
			getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
	}
	
	@Override
	public final int getCount() {
		return categories.size();
	}

	@Override
	public final Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
	    		
		// Recycled rows are reused as they are; only the title text is rewritten.
		if (convertView == null) {
			view = inflater.inflate(R.layout.layout_drawer_category, null);
		}
		
		final TextView category = (TextView) view.findViewById(R.id.item_textview_category);
		String title = categories.get(position).getTitle();
	    // First letter upper case, the rest lower case: "SUMMER PACK" becomes "Summer pack"; an
	    // empty title is shown unchanged, which also keeps substring from failing.
	    category.setText( (title.length() > 0)?(title.substring(0, 1).toUpperCase() + title.substring(1).toLowerCase()):title );

	    return view;	
	}
	
	@Override
	public final void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
