/*
 * Pager adapter with a fixed count of five pages, each a new ArtworkFragment built with its own
 * page number as argument.
 */
package com.sybero.gram.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sybero.gram.fragments.ArtworkFragment;

public final class ArtworkPagerAdapter extends FragmentPagerAdapter {

	private static int pageCount = 5;

	public ArtworkPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	// Number of pages
	@Override
	public int getCount() {
		return pageCount;
	}

	// Fragment shown on the given page
	@Override
	public Fragment getItem(int position) {

		Fragment rv = null;

		switch (position) {
		case 0:
			rv = ArtworkFragment.newInstance(0);
			break;

		case 1:
			rv = ArtworkFragment.newInstance(1);
			break;

		case 2:
			rv = ArtworkFragment.newInstance(2);
			break;

		case 3:
			rv = ArtworkFragment.newInstance(3);
			break;

		case 4:
			rv = ArtworkFragment.newInstance(4);
			break;

		// Positions outside 0 to 4 yield null; getCount keeps the pager from asking for them.
		default:
			break;
		}

		return rv;
	}

	// Title of the given page
	@Override
	public CharSequence getPageTitle(int position) {
		// Gives titles such as "Page 0" for the first page.
		return "Page " + position;
	}

}
