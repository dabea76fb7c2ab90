/*
 * List adapter for installed packs, showing each pack's title, designer name and icon from a list
 * passed in by reference. A new row's views are looked up once and stored in an
 * InstalledPackHolder tag. That holder is reused when the list recycles the row.
 */
package com.sybero.gram.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybero.gram.imageloader.ImageLoader;
import com.sybero.gram.R;
import com.sybero.gram.artwork.ArtworkPack;

import java.util.ArrayList;

public final class InstalledPackAdapter extends BaseAdapter {

	Context context = null;
	ArrayList<ArtworkPack> packs = null;
	View.OnClickListener clickListener = null;
	boolean selectable = false;
	
	public InstalledPackAdapter(Context context, ArrayList<ArtworkPack> packs, View.OnClickListener clickListener) {
		super();
		this.context = context;
		this.packs = packs;
		this.clickListener = clickListener;
	}

	@Override
	public int getCount() {
		return packs.size();
	}

	@Override
	public Object getItem(int location) {
		return getPack(location);
	}

	private ArtworkPack getPack(int location) {
		return packs.get(location);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		InstalledPackHolder holder = null;
		if (view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.row_installed_pack_list, null);
			
			holder = new InstalledPackHolder(this);
			holder.icon = (ImageView) view.findViewById(R.id.rowPackListImageViewIcon);
			holder.title = (TextView) view.findViewById(R.id.rowPackTextViewTitle);
			holder.designer = (TextView) view.findViewById(R.id.rowPackTextViewDesigner);
			
			view.setTag(holder);
		} else
			holder = (InstalledPackHolder) view.getTag();
		
		final ArtworkPack pack = getPack(position);
		
		// Title and designer are rewritten on every bind, so a recycled row never keeps the
		// previous pack's text.
		holder.title.setText(pack.getTitle());
		holder.designer.setText(pack.getDesignerName());
				
		// The icon is requested at 150 by 150 with centerCrop and onlyScaleDown and loaded into
		// the row's image view on each bind.
		ImageLoader.with(context).load(pack.getIconUrl()).resize(150, 150).centerCrop().onlyScaleDown().into(holder.icon);
		
		return view;
	}
	
}
