/*
 * Final editing screen for a picture. The image named by the "uri" extra is decoded into the
 * GramView, and a 300×300 thumbnail feeds the previews of the frame and filter panels. A menu bar
 * from layout_menu_2 sits in a DrawerContainer; its tabs swap in a panel, rotate the background,
 * start SaveImageTask, or go back. Back first restores the menu when a panel is showing and only
 * then leaves. onDestroy releases the panels and bitmaps and marks the UI hidden for
 * ExpressGramService.
 */
package com.sybero.gram;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybero.gram.artwork.ExpressGramService;
import com.sybero.gram.control.GramView;
import com.sybero.gram.control.tool.DrawerContainer;
import com.sybero.gram.control.tool.FilterPanel;
import com.sybero.gram.control.tool.FramePanel;
import com.sybero.gram.util.AnalyticsEvent;
import com.sybero.gram.util.AppUtils;
import com.sybero.gram.util.BitmapUtil;
import com.flurry.android.FlurryAgent;

import java.io.FileNotFoundException;
import java.util.HashMap;

public class FinishGramActivity extends BaseActivity implements
		View.OnClickListener {
	TextView frameTab;
	TextView filterTab;
	TextView rotateTab;
	TextView nextTab;
	TextView backTab;
	ProgressDialog saveProgressDialog = null;

	Context context = null;
	GramView gramView = null;
	FramePanel framePanel = null;
	FilterPanel filterPanel = null;
	DrawerContainer drawerContainer = null;
	RelativeLayout menuLayout = null;
	Uri imageUri = null;
	Bitmap thumbnail = null;
	HashMap<String, String> flurryParams = null;
	ImageView storeButton;

	@Override
	protected void onDestroy() {
		// Cleared here; onCreate and BaseActivity.onResume both set it.
		ExpressGramService.uiVisible = false;

		FlurryAgent.onEndSession(this);

		// The panels and gramView release their resources before super.onDestroy. The thumbnail is
		// recycled last because both panels were given it.
		this.filterPanel.release();
		this.framePanel.release();
		this.gramView.recycleBitmaps();

		if (this.thumbnail != null) {
			this.thumbnail.recycle();
		}
		super.onDestroy();
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExpressGramService.uiVisible = true;
		setContentView(R.layout.activity_finishgram);

		// Tags errors that logError reports from this screen.
		this.sourceType = AnalyticsEvent.GRAM_FINISH;
		this.context = this;
		// Inflated without a parent. It is attached to drawerContainer at the end of onCreate with
		// full width and wrapped height.
		this.menuLayout = ((RelativeLayout) getLayoutInflater().inflate(
				R.layout.layout_menu_2, null));
		this.gramView = ((GramView) findViewById(R.id.finishgram_gramview));
		this.drawerContainer = ((DrawerContainer) findViewById(R.id.gram_drawercontainer));

		storeButton = ((ImageView) findViewById(R.id.header_imageview_right));
		storeButton.setVisibility(View.VISIBLE);
		storeButton.setOnClickListener(this);
		storeButton.setImageResource(R.drawable.ic_title_store);

		String uri = getIntent().getStringExtra("uri");
		try {
			BitmapDrawable source = new BitmapDrawable(
					getResources(),

			BitmapUtil.decodeBitmap(this.context, uri));

			this.gramView.setBackgroundImage(source, uri);
			// extractThumbnail scales the image so its shorter side fits, then center-crops to
			// 300×300. For example, 1200×800 becomes 450×300 and is then cropped to the middle
			// 300×300.
			this.thumbnail = ThumbnailUtils.extractThumbnail(source.getBitmap(),
					300, 300);
		} catch (FileNotFoundException e) {
			logError(e, "setBackground");
			// Nothing to finish without the picture: back to the editor.
			AppUtils.showToast(this, e.getLocalizedMessage());
			finish();
		}
		// Unchecked cast. getSerializableExtra returns null when the extra is absent, leaving
		// flurryParams null.
		this.flurryParams = ((HashMap) getIntent()
				.getSerializableExtra("flurryParams"));

		this.framePanel = new FramePanel(this.context);
		this.framePanel.setListener(new FrameArtworkListener(this));

		this.filterPanel = new FilterPanel(this.context);
		this.filterPanel.setListener(new FilterArtworkListener(this));

		this.framePanel.setThumbnail(this.thumbnail);
		this.filterPanel.setThumbnail(this.thumbnail);

		this.frameTab = ((TextView) this.menuLayout
				.findViewById(R.id.finishgram_textview_frame));
		this.filterTab = ((TextView) this.menuLayout
				.findViewById(R.id.finishgram_textview_filter));
		this.rotateTab = ((TextView) this.menuLayout
				.findViewById(R.id.finishgram_textview_rotate));
		this.nextTab = ((TextView) this.menuLayout
				.findViewById(R.id.finishgram_textview_next));
		this.backTab = ((TextView) this.menuLayout
				.findViewById(R.id.finishgram_textview_back));

		this.backTab.setOnClickListener(this);
		this.frameTab.setOnClickListener(this);
		this.filterTab.setOnClickListener(this);
		this.rotateTab.setOnClickListener(this);
		this.nextTab.setOnClickListener(this);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		this.drawerContainer.addView(this.menuLayout, params);

		// ViewRefreshRunnable runs on the main thread 100 ms later, after onCreate has returned.
		new Handler().postDelayed(new ViewRefreshRunnable(this), 100L);
	}

	public void onClick(View v) {
		int id = v.getId();

		if (id == this.frameTab.getId()) {
			// Child 0 of drawerContainer is the panel currently shown, so tapping the tab of the
			// open panel does nothing.
			if ((this.drawerContainer.getChildCount() > 0)
					&& (this.drawerContainer.getChildAt(0) == this.framePanel)) {
				return;
			}

			this.drawerContainer.showPanel(this.framePanel);
			this.framePanel.onShow();
		} else if (id == this.filterTab.getId()) {
			if ((this.drawerContainer.getChildCount() > 0)
					&& (this.drawerContainer.getChildAt(0) == this.filterPanel)) {
				return;
			}
			// Selects index -1 in the GramView before the filter panel opens.
			this.gramView.selectItem(-1, true);
			this.drawerContainer.showPanel(this.filterPanel);
			this.filterPanel.onShow();
		} else if (id == this.rotateTab.getId()) {
			this.gramView.rotateBackground();
		} else if (id == this.nextTab.getId()) {
			// Saving runs asynchronously in SaveImageTask, which is handed this activity.
			new SaveImageTask(this).execute();
		} else if (this.backTab.getId() == v.getId()) {
			finish();
		} else if (v.getId() == storeButton.getId()) {
			startActivity(new Intent(this, PackActivity.class));
		}
	}

	@Override
	public void onBackPressed() {
		// When child 0 is a panel, back swaps the menu back in, so it returns to the menu instead
		// of leaving the screen.
		if (this.drawerContainer.getChildAt(0) != this.menuLayout)
			this.drawerContainer.restorePanel(this.menuLayout);
		else
			super.onBackPressed();
	}
}
