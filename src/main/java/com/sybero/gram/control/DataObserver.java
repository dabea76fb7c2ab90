package com.sybero.gram.control;

import android.database.DataSetObserver;

/**
 * A {@link DataSetObserver} used to receive notifications about a
 * {@link BaseAdapter} used by the {@link HorizontalListView}.
 * 
 */
final class DataObserver extends DataSetObserver {

	final HorizontalListView list;

	DataObserver(HorizontalListView list) {
		this.list = list;
	}

	@Override
	public final void onChanged() {
		// The flag is set under the list's monitor, the same lock used when the scroll offset
		// changes.
		synchronized (list) {
			list.dataChanged = true;
		}

		list.invalidate();
		list.requestLayout();
	}

	@Override
	public final void onInvalidated() {
		// On invalidation the list is reset, not just flagged, before relayout.
		list.reset();
		list.invalidate();
		list.requestLayout();
	}
}
