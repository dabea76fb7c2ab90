package com.sybero.gram.control.tool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.gram.R;
import com.sybero.gram.adapter.CategoryAdapter;
import com.sybero.gram.adapter.FilterAdapter;
import com.sybero.gram.artwork.ArtworkListener;
import com.sybero.gram.control.HorizontalListView;

/**
 * The filter panel of the finish screen: the filter packs and a row of their filters, each drawn over
 * a thumbnail of the picture. A pick goes to the listener.
 */
public class StickerPanel extends LinearLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener, DialogInterface.OnClickListener {
	final FilterAdapter adapter;
	final TextView packView;
	ArtworkListener listener = null;

	public StickerPanel(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.layout_panel_finish, this);
		adapter = new FilterAdapter(context);
		packView = (TextView) findViewById(R.id.panel_textview_pack);
		packView.setOnClickListener(this);
		HorizontalListView list = (HorizontalListView) findViewById(R.id.panel_listview);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	public final void setListener(ArtworkListener listener) {
		this.listener = listener;
	}

	/**
	 * The picture's thumbnail that each filter is drawn over.
	 */
	public final void setThumbnail(Bitmap thumbnail) {
		adapter.setBackground(thumbnail);
	}

	/**
	 * Reloads the installed filters each time the panel is shown.
	 */
	public final void onShow() {
		adapter.reload();
		packView.setText(adapter.getSelectedLabel());
	}

	public final void release() {
		adapter.release();
	}

	/**
	 * The pack name opens the list of filter packs.
	 */
	public final void onClick(View v) {
		new AlertDialog.Builder(getContext()).setAdapter(
				new CategoryAdapter(getContext(), adapter.getCategories()), this).show();
	}

	public final void onClick(DialogInterface dialog, int which) {
		adapter.setSelectedIndex(which);
		packView.setText(adapter.getSelectedLabel());
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null) {
			listener.onArtworkUpdated(adapter.getArtwork(position));
			listener.notifyChanged();
		}
	}
}
