/*
 * Shows the pack held in the static currentPack and sends one install or remove request for it.
 * onCreate reads currentPack and the "flag" extra to choose the mode and the button state. onClick
 * checks the access token and then posts the pack id through BaseActivity.startRequest. The answer
 * arrives in onResult or onError. currentPack must be non-null when onCreate runs, because its
 * first read is not guarded.
 */
package com.sybero.gram;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybero.gram.artwork.ArtworkPack;
import com.sybero.gram.artwork.ExpressGramService;
import com.sybero.gram.dialogs.LoginRequiredDialog;
import com.sybero.gram.imageloader.ImageLoader;
import com.sybero.gram.util.AppUtils;
import com.sybero.gram.util.HttpMethod;

/**
 * One pack: its picture, title, designer, price and description, and a button that installs it, or
 * with the extra "flag" "1" (opened from the installed artwork) removes it. Both need a signed-in
 * user. A change starts the artwork download and answers "isInstalled".
 */
public class PackDetailsActivity extends BaseActivity implements View.OnClickListener {
	/** Set by the list that opens this screen. */
	public static ArtworkPack currentPack;
	/**
	 * The two request codes go out with the request; onResult handles both the same way and does
	 * not check which one came back.
	 */
	static int REQUEST_INSTALL = 111;
	static int REQUEST_REMOVE = 222;

	ImageView homeButton;
	TextView actionButton;
	boolean removal = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pack_details);
		setTitle(currentPack.getTitle());
		homeButton = (ImageView) findViewById(R.id.header_imageview_home);
		homeButton.setImageResource(R.drawable.ic_nav_back);
		homeButton.setOnClickListener(this);

		((TextView) findViewById(R.id.packDetailsDesigner)).setText(currentPack.getDesignerName());
		((TextView) findViewById(R.id.packDetailsPrice)).setText(currentPack.isFree() ? getString(R.string.free)
				: currentPack.getPrice());
		((TextView) findViewById(R.id.packDetailsDescription)).setText(currentPack.getDescription());
		ImageLoader.with(this).load(currentPack.getDetailImageUrl()).resize(300, 300).centerCrop().onlyScaleDown()
				.into((ImageView) findViewById(R.id.packDetailsImage));

		// Only the exact string "1" selects removal. A missing extra gives null, and
		// "1".equals(null) is false, so the screen installs.
		removal = "1".equals(getIntent().getStringExtra("flag"));
		actionButton = (TextView) findViewById(R.id.packDetailsButton);
		actionButton.setOnClickListener(this);
		// In the store an installed pack has nothing left to do.
		actionButton.setText(removal ? R.string.remove : currentPack.isInstalled() ? R.string.strInstalled
				: R.string.install);
		// For example, an installed pack opened from the store gets the text strInstalled and a
		// disabled button; in removal mode the button is always enabled.
		actionButton.setEnabled(removal || !currentPack.isInstalled());
	}

	@Override
	public void onClick(View view) {
		// Compares ids rather than view objects. Every click that is not on the home button is
		// treated as the action button.
		if (view.getId() == homeButton.getId()) {
			finish();
			return;
		}
		String accessToken = ExpressGram.getInstance().getAccessToken();
		// An empty token shows the login dialog, and no request is sent.
		if (accessToken.equals("")) {
			new LoginRequiredDialog(this).show();
			return;
		}
		Bundle params = new Bundle();
		params.putString("accessToken", accessToken);
		params.putString("packId", currentPack.getPackId());
		// The endpoint and the request code both follow removal. For example, removal true posts
		// to apiBaseUrl + "removePack" with REQUEST_REMOVE.
		startRequest(ExpressGram.apiBaseUrl + (removal ? "removePack" : "installPack"), params, HttpMethod.POST,
				removal ? REQUEST_REMOVE : REQUEST_INSTALL);
	}

	@Override
	public final void onError(Exception ex, int requestCode) {
		// The base handling runs first, then the exception's message is shown. The pack state and
		// the activity result stay as they were.
		super.onError(ex, requestCode);
		AppUtils.showToast(this, ex.getLocalizedMessage());
	}

	/**
	 * The server's answer is the pack with its installed state; a refusal (an unpaid pack) shows its
	 * message and changes nothing.
	 */
	@Override
	public final void onResult(String response, int requestCode) {
		super.onResult(response, requestCode);
		try {
			// optBoolean gives false when "isInstalled" is missing, so an answer without that key
			// marks the pack as not installed. If parseResponse throws, nothing below runs.
			currentPack.setInstalled(AppUtils.parseResponse(response).optBoolean("isInstalled"));
		} catch (Exception e) {
			AppUtils.showToast(this, e.getMessage());
			return;
		}
		// The download service starts only after the new state is stored, and this happens after
		// an install and after a removal alike.
		Intent service = new Intent(this, ExpressGramService.class);
		service.setAction("action_dwonload_artwork");
		startService(service);
		// The caller gets RESULT_OK with the new state in "isInstalled". Leaving through the home
		// button sets no result.
		setResult(RESULT_OK, new Intent().putExtra("isInstalled", currentPack.isInstalled()));
		finish();
	}
}
