/*
 * Decodes the picture named by the "uri" extra, shows it, writes a copy to the gallery, logs
 * GRAM_FINISH with the "flurryParams" extra and then opens a dialog offering to view the file. The
 * interstitial starts loading in onCreate, before the picture work. It is shown only through
 * showAdIfReady, which needs pendingAdShow and a loaded ad; onResume calls it each time the screen
 * returns. pendingAdShow starts false, and in this class only showAdIfReady changes it, by
 * clearing it.
 */
package com.sybero.gram;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.sybero.gram.util.AnalyticsEvent;
import com.sybero.gram.util.AppUtils;
import com.sybero.gram.util.BitmapUtil;

import java.util.HashMap;

/**
 * Shows the finished gram (extra "uri"), saves it to the gallery and logs its choices; then offers
 * to open it. An interstitial ad shows when the user closes that offer or comes back from the
 * viewer.
 */
public class PreviewActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The gallery entry written in onCreate. It stays null when decoding or saving fails.
	 */
	Uri savedUri;
	/**
	 * True while an ad should appear as soon as one has loaded.
	 */
	boolean pendingAdShow;
	InterstitialAd interstitialAd;

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		setTitle(getString(R.string.preview));
		this.sourceType = AnalyticsEvent.GRAM_FINISH;
		findViewById(R.id.preview_textview_new).setOnClickListener(this);

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.interstitialAdUnit));
		interstitialAd.setAdListener(new PreviewAdListener(this));
		// Loading starts before the picture is decoded and saved, so the ad has that time to
		// arrive.
		loadAd();

		try {
			Bitmap bitmap = BitmapUtil.decodeBitmap(this, getIntent().getStringExtra("uri"));
			((ImageView) findViewById(R.id.preview_imageview)).setImageBitmap(bitmap);
			// The gallery copy is recycled once written; the screen keeps the original.
			savedUri = AppUtils.saveBitmapToGallery(bitmap.copy(bitmap.getConfig(), false), this,
					"ExpressGram_" + System.currentTimeMillis());
		} catch (Exception e) {
			// On failure no event is logged and no dialog appears, and savedUri stays null. The
			// image view may already show the decoded picture if only the save failed.
			logError(e, "saveToGallery");
			Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		// This raw HashMap cast is why onCreate suppresses the rawtypes and unchecked warnings.
		logEventWithParams(AnalyticsEvent.GRAM_FINISH,
				(HashMap) getIntent().getSerializableExtra("flurryParams"));
		new AlertDialog.Builder(this).setTitle(R.string.savedTitle).setMessage(R.string.savedMessage)
				.setPositiveButton(R.string.open, new OpenImageDialogListener(this))
				.setNegativeButton(R.string.close, new ExitConfirmListener(this)).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showAdIfReady();
	}

	/**
	 * The new gram button asks first.
	 */
	public void onClick(View v) {
		// The dialog only collects the choice; PreviewOkListener and PreviewCancelListener receive
		// this activity and act on it.
		new AlertDialog.Builder(this).setMessage(R.string.newGramConfirm)
				.setPositiveButton(R.string.ok, new PreviewOkListener(this))
				.setNegativeButton(R.string.cancel, new PreviewCancelListener(this)).show();
	}

	final void loadAd() {
		// Builds a new, empty AdRequest on every call, so the method can be called again to load
		// another ad.
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Shows the ad once one is both wanted and loaded; until then the wish stays pending.
	 */
	final void showAdIfReady() {
		// The flag is cleared before show, so a second onResume while the ad is up does not show
		// it again.
		if (pendingAdShow && interstitialAd.isLoaded()) {
			pendingAdShow = false;
			interstitialAd.show();
		}
	}
}
