package com.sybero.gram.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

// Compile-only shell: the editor issue writes it.
public class HorizontalListView extends AdapterView<ListAdapter> {
	ListAdapter adapter;
	int firstPosition = -1;
	int scrollOffset;
	boolean dataChanged;
	AdapterView.OnItemClickListener onItemClickListener;
	AdapterView.OnItemSelectedListener onItemSelectedListener;
	AdapterView.OnItemLongClickListener onItemLongClickListener;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() { throw new UnsupportedOperationException("not yet written"); }

	@Override
	public void setAdapter(ListAdapter adapter) { throw new UnsupportedOperationException("not yet written"); }

	@Override
	public View getSelectedView() { throw new UnsupportedOperationException("not yet written"); }

	@Override
	public void setSelection(int position) { throw new UnsupportedOperationException("not yet written"); }

	final synchronized void reset() { throw new UnsupportedOperationException("not yet written"); }

	final boolean onDown() { throw new UnsupportedOperationException("not yet written"); }

	final boolean fling(float velocityX) { throw new UnsupportedOperationException("not yet written"); }
}
