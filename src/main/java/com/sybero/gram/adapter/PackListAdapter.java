/*
 * Store list adapter showing each pack's title, designer, download count, installed marker and
 * icon from a list passed by reference. Rows use PackListHolder tags for reuse. It also carries a
 * loading flag that callers set and read.
 */
package com.sybero.gram.adapter;

import android.annotation.SuppressLint;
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

public final class PackListAdapter extends BaseAdapter {

	Context context = null;
	ArrayList<ArtworkPack> packs = null;
	boolean loading = false;
	
	public PackListAdapter(Context context, ArrayList<ArtworkPack> packs) {
		super();
		this.context = context;
		this.packs = packs;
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
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		PackListHolder holder = null;
		if (view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.row_pack_list, null);
			
			holder = new PackListHolder(this);
			holder.icon = (ImageView) view.findViewById(R.id.rowPackListImageViewIcon);
			holder.title = (TextView) view.findViewById(R.id.rowPackTextViewTitle);
			holder.designer = (TextView) view.findViewById(R.id.rowPackTextViewDesigner);
			holder.downloads = (TextView) view.findViewById(R.id.rowPackTextViewDownloads);
			holder.installed = (TextView) view.findViewById(R.id.rowPackTextViewInstalled);
			holder.price = (TextView) view.findViewById(R.id.rowPackTextViewPrice);
			
			view.setTag(holder);
		} else
			holder = (PackListHolder) view.getTag();
		
		final ArtworkPack pack = getPack(position);
		
		holder.title.setText(pack.getTitle());
		holder.designer.setText(pack.getDesignerName());
		// Appending an empty string turns the count into text; a bare int would pick the
		// setText(int) overload and be read as a string resource id.
		holder.downloads.setText(pack.getDownloadCount() + "");
		
		// The installed view stays hidden on every row; installation is shown in the price field
		// instead.
		holder.installed.setVisibility(View.GONE);
		
		// Both branches pass resource ids, so setText(int) looks up strInstalled or strEmpty.
		holder.price.setText( pack.isInstalled() ? R.string.strInstalled : R.string.strEmpty );
				
		ImageLoader.with(context).load(pack.getIconUrl()).resize(150, 150).centerCrop().onlyScaleDown().into(holder.icon);
		
		return view;
	}

	/**
	 * Marks a page load under way (StoreFragment and StoreScrollListener); rows do not use it.
	 */
	public final boolean isLoading() {
		return loading;
	}

	/**
	 * Plain setter with no notify; rows are not redrawn when it changes.
	 */
	public final void setLoading(boolean loading) {
		this.loading = loading;
	}
	
}
