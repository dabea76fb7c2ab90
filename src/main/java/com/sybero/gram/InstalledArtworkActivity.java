/*
 * Shows installed artwork packs in a ViewPager fed by ArtworkPagerAdapter. Five tab images jump to
 * pages 0 to 4, and page changes go to InstalledArtworkPageListener, which receives this activity.
 * The store button opens PackActivity for a result. The finish and start overrides add slide
 * transitions: opening a screen slides left, and leaving slides right.
 */
package com.sybero.gram;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sybero.gram.adapter.ArtworkPagerAdapter;
import com.sybero.gram.artwork.ArtworkPack;

import java.util.ArrayList;

public class InstalledArtworkActivity extends FragmentActivity implements
		View.OnClickListener {

	static int PAGE_COUNT = 6;

	ArrayList<ArtworkPack> artworks = null;
	ListView artworkList = null;
	int selectedPage = -1;
	ImageView backButton, backgroundTab, stickerTab, frameTab, filterTab,
			fontTab;
	ImageView storeButton;
	ArtworkPagerAdapter pagerAdapter = null;
	ViewPager viewPager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pack);
		TextView tv = (TextView) findViewById(R.id.header_textview_title);
		tv.setText(R.string.artworkInstalled);

		backButton = (ImageView) findViewById(R.id.header_imageview_home);
		backButton.setImageResource(R.drawable.ic_nav_back);
		backButton.setOnClickListener(this);

		backgroundTab = (ImageView) findViewById(R.id.menu_imageview_background);
		stickerTab = (ImageView) findViewById(R.id.menu_imageview_sticker);
		frameTab = (ImageView) findViewById(R.id.menu_imageview_frame);
		filterTab = (ImageView) findViewById(R.id.menu_imageview_filter);
		fontTab = (ImageView) findViewById(R.id.menu_imageview_font);

		storeButton = (ImageView) findViewById(R.id.header_imageview_right);
		storeButton.setVisibility(View.VISIBLE);
		storeButton.setOnClickListener(this);
		storeButton.setImageResource(R.drawable.ic_title_store);
		backgroundTab.setOnClickListener(this);
		stickerTab.setOnClickListener(this);
		frameTab.setOnClickListener(this);
		filterTab.setOnClickListener(this);
		fontTab.setOnClickListener(this);

		// The background tab starts selected to match page 0, where the ViewPager starts.
		backgroundTab.setSelected(true);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		pagerAdapter = new ArtworkPagerAdapter(
				getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new InstalledArtworkPageListener(this));
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == backButton.getId()) {
			finish();
		} else if (view.getId() == backgroundTab.getId()) {
			viewPager.setCurrentItem(0);
		} else if (view.getId() == stickerTab.getId()) {
			viewPager.setCurrentItem(1);
		} else if (view.getId() == frameTab.getId()) {
			viewPager.setCurrentItem(2);
		} else if (view.getId() == filterTab.getId()) {
			viewPager.setCurrentItem(3);
		} else if (view.getId() == fontTab.getId()) {
			viewPager.setCurrentItem(4);
		} else if (view.getId() == storeButton.getId()) {
			Intent intent = new Intent(this, PackActivity.class);
			// Uses request code 123. The override below still applies the left-slide transition.
			startActivityForResult(intent, 123);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// overridePendingTransition takes effect only when called right after finish or
		// startActivity, hence its position after each super call.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void onBackPressed() {
		// Routes the back key through finish so leaving uses the same right-slide transition as
		// the back button.
		finish();
	}
}
