/*
 * Runs the artwork store screen: a header with back and installed buttons, five image tabs and a
 * ViewPager whose pages come from StorePagerAdapter. A tab click moves the pager, and
 * PackPageListener receives page changes. Coming back from the installed artwork screen with
 * REQUEST_INSTALLED makes every page refresh. finish is overridden so that every exit slides out
 * to the right, the reverse of the left slide used when the installed screen opens.
 */
package com.sybero.gram;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybero.gram.adapter.StorePagerAdapter;
import com.sybero.gram.fragments.StoreFragment;

/**
 * The artwork store: one tab and page per artwork type (background, sticker, frame, filter, font),
 * each page a StoreFragment listing the server's packs of its type. The header's right button opens
 * the installed artwork.
 */
public class PackActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Request code passed to startActivityForResult in onClick and matched in onActivityResult;
	 * the two uses must keep the same value.
	 */
	static int REQUEST_INSTALLED = 124;

	ImageView backButton, installedButton;
	ImageView backgroundTab, stickerTab, frameTab, filterTab, fontTab;
	StorePagerAdapter pagerAdapter = null;
	ViewPager viewPager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pack);
		((TextView) findViewById(R.id.header_textview_title)).setText(R.string.store);

		backButton = (ImageView) findViewById(R.id.header_imageview_home);
		backButton.setImageResource(R.drawable.ic_nav_back);
		installedButton = (ImageView) findViewById(R.id.header_imageview_right);
		installedButton.setImageResource(R.drawable.ic_title_installed);
		installedButton.setVisibility(View.VISIBLE);

		backgroundTab = (ImageView) findViewById(R.id.menu_imageview_background);
		stickerTab = (ImageView) findViewById(R.id.menu_imageview_sticker);
		frameTab = (ImageView) findViewById(R.id.menu_imageview_frame);
		filterTab = (ImageView) findViewById(R.id.menu_imageview_filter);
		fontTab = (ImageView) findViewById(R.id.menu_imageview_font);
		// One listener, this activity, serves all seven views, and onClick tells them apart by
		// identity. A view added here without its own branch there falls into the last case and
		// moves the pager to page 4.
		for (View view : new View[] { backButton, installedButton, backgroundTab, stickerTab, frameTab, filterTab,
				fontTab }) {
			view.setOnClickListener(this);
		}
		// The first page, index 0, shows first.
		backgroundTab.setSelected(true);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// The adapter uses the support fragment manager because this is a support
		// FragmentActivity; onActivityResult asks this same adapter for its pages.
		pagerAdapter = new StorePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PackPageListener(this));
	}

	@Override
	public void onClick(View view) {
		if (view == backButton) {
			finish();
		} else if (view == installedButton) {
			startActivityForResult(new Intent(this, InstalledArtworkActivity.class), REQUEST_INSTALLED);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			// Tabs pass indices 0 to 4 in the order background, sticker, frame, filter, font.
			viewPager.setCurrentItem(view == backgroundTab ? 0 : view == stickerTab ? 1 : view == frameTab ? 2
					: view == filterTab ? 3 : 4);
		}
	}

	/**
	 * Packs may have been removed in the installed artwork, so the pages reload; pages not shown yet
	 * have nothing to reload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_INSTALLED) {
			// Every index from 0 to getCount() - 1 is visited, and the cast requires each page to
			// be a StoreFragment; any other kind throws ClassCastException.
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				((StoreFragment) pagerAdapter.getItem(i)).refresh();
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so this animation replaces the default one. The back button and
		// the system back both end here, so both slide right.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
