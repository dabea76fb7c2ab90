/*
 * Supplies a fixed five-page pager of store fragments. Each StoreFragment is built on the first
 * request for its position, and later requests get the cached instance back. Page titles are just
 * "Page " plus the position.
 */
package com.sybero.gram.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.sybero.gram.fragments.StoreFragment;

public final class StorePagerAdapter extends FragmentPagerAdapter {
	/**
	 * Must match the positions getItem handles: positions 0 to 4 build fragments, and anything
	 * higher would get null.
	 */
	private static int pageCount = 5;

	SparseArray<StoreFragment> fragments = null;

	public StorePagerAdapter(final FragmentManager fm) {
		super(fm);
		this.fragments = new SparseArray<StoreFragment>();
	}

	@Override
	public final int getCount() {
		return pageCount;
	}

	@Override
	public final Fragment getItem(final int position) {
		// The cache keeps one fragment per position, so a repeat request for position 2 returns
		// the same object newInstance(2) built.
		if (fragments.get(position) != null) {
			return this.fragments.get(position);
		}
		switch (position) {
		case 0:
			this.fragments.put(position, StoreFragment.newInstance(0));
			return this.fragments.get(position);
		case 1:
			this.fragments.put(position, StoreFragment.newInstance(1));
			return this.fragments.get(position);
		case 2:
			this.fragments.put(position, StoreFragment.newInstance(2));
			return this.fragments.get(position);
		case 3:
			this.fragments.put(position, StoreFragment.newInstance(3));
			return this.fragments.get(position);
		case 4:
			this.fragments.put(position, StoreFragment.newInstance(4));
			return this.fragments.get(position);
		default:
			return null;
		}
	}

	@Override
	public final CharSequence getPageTitle(final int position) {
		return "Page " + position;
	}
}
