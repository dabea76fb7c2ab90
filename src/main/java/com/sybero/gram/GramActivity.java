/*
 * Hosts the editing screen: GramView is the canvas, and a DrawerContainer below it swaps between
 * the inflated menu layout, the background tool, the sticker tool and a ToolPanel. onCreate sets
 * shared Sticker statics, builds the tools and hands this activity to listener objects, then sets
 * ready so onUiUpdate may touch the tools. Picking an image is a chain: showImageSourceDialog
 * stores mode, a camera or gallery result reaches onActivityResult, cropImage starts a crop
 * activity, and its result becomes either the background or a new sticker depending on mode. Back
 * presses unwind text input first, then the drawer, then need a second press to exit.
 */
package com.sybero.gram;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sybero.gram.artwork.ExpressGramService;
import com.sybero.gram.control.AddView;
import com.sybero.gram.control.GramView;
import com.sybero.gram.control.TextInputController;
import com.sybero.gram.control.ToolPanel;
import com.sybero.gram.control.tool.BackgroundToolView;
import com.sybero.gram.control.tool.DrawerContainer;
import com.sybero.gram.control.tool.StickerToolView;
import com.sybero.gram.dialogs.ArtworkUpdateDialog;
import com.sybero.gram.dialogs.FirstRunDialog;
import com.sybero.gram.dialogs.InvalidAccessDialog;
import com.sybero.gram.dialogs.MainMenuDialog;
import com.sybero.gram.dialogs.ThanksDialog;
import com.sybero.gram.dialogs.VersionUpdateDialog;
import com.sybero.gram.sticker.Sticker;
import com.sybero.gram.sticker.TextSticker;
import com.sybero.gram.util.AnalyticsEvent;
import com.sybero.gram.util.AppUtils;
import com.sybero.gram.util.BitmapUtil;
import com.flurry.android.FlurryAgent;
import com.mobi.crop.Crop;

import java.io.File;

public class GramActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Values that showImageSourceDialog stores into mode; cropImage and the crop-result branch
	 * compare mode against them to pick the target.
	 */
	public static int MODE_BACKGROUND = 0;
	public static int MODE_STICKER = 1;

	Context context;

	/**
	 * Starts at construction time, so a back press within 2000 ms of creation exits at once
	 * without the toast. Each toast resets it.
	 */
	long startTime = System.currentTimeMillis();

	ImageView menuButton, storeButton;

	TextView textButton, backgroundButton, stickerButton, nextButton;

	TextView galleryButton;

	BitmapDrawable backgroundDrawable = null;
	GramView gramView = null;
	DrawerContainer drawerContainer = null;

	ToolPanel toolPanel = null;
	BackgroundToolView backgroundTool = null;
	StickerToolView stickerTool = null;
	RelativeLayout menuLayout = null;
	ProgressDialog saveProgressDialog = null;

	TextInputController textInput = null;
	boolean textCleared = false;
	String tempFileName = "gram.tmp";
	/**
	 * Stays -1 until showImageSourceDialog runs. With -1, cropImage takes the sticker branch (160
	 * dp limit), and the crop result matches neither mode, so nothing is added.
	 */
	int mode = -1;
	AddView addView = null;
	boolean ready = false;

	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the window pixel format to 32-bit RGBA before the content view is attached.
		getWindow().getAttributes().format = PixelFormat.RGBA_8888;
		
		setContentView(R.layout.activity_gram);
		// Stays true for this activity's lifetime; onDestroy sets it back to false.
		ExpressGramService.broadcastEnabled = true;
		sourceType = AnalyticsEvent.GRAM_VIEW;
		addView = (AddView) findViewById(R.id.gram_addView);

		context = this;

		// These are static fields shared by every Sticker, so they are set here before any sticker
		// is created or drawn.
		Sticker.deleteIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_pop_tool_close);
		Sticker.resizeIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_pop_tool_rotate);
		Sticker.editIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_pop_tool_edit);
		Sticker.cornerRadius = (int) getResources().getDimension(
				R.dimen.rectRadius);
		Sticker.strokeWidth = (int) getResources().getDimension(
				R.dimen.rectStroke);
		gramView = (GramView) findViewById(R.id.gram_gramview);

		// UI elements
		menuLayout = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.layout_menu_1, null);
		// The menu buttons are found in the inflated menuLayout, not the activity layout, since
		// that layout is only attached when it is added to the drawer below.
		textButton = (TextView) menuLayout.findViewById(R.id.gram_textview_text);
		backgroundButton = (TextView) menuLayout
				.findViewById(R.id.gram_textview_background);
		stickerButton = (TextView) menuLayout.findViewById(R.id.gram_textview_sticker);
		nextButton = (TextView) menuLayout.findViewById(R.id.gram_textview_next);
		storeButton = (ImageView) findViewById(R.id.header_imageview_rightextra);
		storeButton.setVisibility(View.VISIBLE);
		storeButton.setOnClickListener(this);
		storeButton.setImageResource(R.drawable.ic_title_store);

		galleryButton = (TextView) menuLayout
				.findViewById(R.id.gram_textview_gallary);

		menuButton = (ImageView) findViewById(R.id.header_imageview_right);
		menuButton.setVisibility(View.VISIBLE);
		menuButton.setOnClickListener(this);

		textButton.setOnClickListener(this);
		backgroundButton.setOnClickListener(this);
		stickerButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		galleryButton.setOnClickListener(this);

		textInput = new TextInputController(findViewById(R.id.gram_textinput),
				this);

		drawerContainer = (DrawerContainer) findViewById(R.id.gram_drawercontainer);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// menuLayout becomes the drawer's first content. onBackPressed treats getChildAt(0) ==
		// menuLayout as the home state.
		drawerContainer.addView(menuLayout, params);

		// The tools are built in code rather than from the layout; each enters the drawer only
		// through showNext in onClick.
		stickerTool = new StickerToolView(context);
		backgroundTool = new BackgroundToolView(context);
		toolPanel = new ToolPanel(context);
		toolPanel.setVisibility(View.VISIBLE);

		// listeners
		gramView.getViewTreeObserver().addOnGlobalLayoutListener(
				new BackgroundLayoutListener(this));
		gramView.setListener(new GramActivityStickerListener(this));

		textInput.setSendListener(new TextInputHandler(this));

		stickerTool.setListener(new StickerArtworkListener(this));
		backgroundTool.setListener(new BackgroundArtworkListener(this));
		toolPanel.setListener(new EditControlBridge(this));

		// Guards onUiUpdate. It is set only after all three tools exist, so their refresh
		// and reload calls there never hit null.
		ready = true;
		new ArtworkUpdateDialog(this).showWhileUpdating();
		new FirstRunDialog(this).showIfFirstRun();
		new ThanksDialog(this).showIfFirstRun();
		new VersionUpdateDialog(this).checkForUpdate();
		saveProgressDialog = new ProgressDialog(context);
		saveProgressDialog.setCancelable(false);
		saveProgressDialog.setMessage(getString(R.string.msgWait));
		// Starts ExpressGramService with the action string exactly as spelled here, so the service
		// must match that spelling.
		Intent downloader = new Intent(this, ExpressGramService.class);
		downloader.setAction("action_dwonload_artwork");
		startService(downloader);
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume, on every return to this screen, not only the first.
		if (addView != null)
			addView.clearIfLimitReached();
		super.onResume();
	}

	public final void refreshTools() {
		if (backgroundTool != null)
			backgroundTool.refresh();
		if (stickerTool != null)
			stickerTool.refresh();
		if (toolPanel != null)
			toolPanel.refresh();
	}

	/**
	 * Crops to a square written to the cache file "cropped", overwritten on each crop. Background
	 * mode caps the output at the canvas size, e.g. a 1080×1080 GramView gives at most 1080×1080.
	 * Any other mode caps it at 160 dp per side. Request code 6709 routes the result back to
	 * onActivityResult.
	 */
	private void cropImage(Uri uri) {
		Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
		int maxWidth, maxHeight;
		if (mode == MODE_BACKGROUND) {
			maxWidth = gramView.getWidth();
			maxHeight = gramView.getHeight();
		} else {
			maxWidth = AppUtils.dpToPx(getResources(), 160);
			maxHeight = AppUtils.dpToPx(getResources(), 160);
		}
		startActivityForResult(new Crop(uri).withOutput(destination).asSquare()
				.withMaxSize(maxWidth, maxHeight).getIntent(this), 6709);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent result) {
		// Request codes: 888 with OK closes the screen, 9182 reads the picked image from the
		// result data, 9162 takes no data and reads temp.jpg from external storage, and 6709 is
		// the crop result. Both pick paths feed cropImage.
		if (requestCode == 888 && resultCode == RESULT_OK) {
			finish();
		} else if (resultCode == RESULT_OK && result != null
				&& requestCode == 9182) {
			Uri uri = result.getData();
			cropImage(uri);
		} else if (resultCode == RESULT_OK && requestCode == 9162) {
			File image = new File(Environment.getExternalStorageDirectory(),
					"temp.jpg");
			Uri imageUri = Uri.fromFile(image);
			cropImage(imageUri);
		} else if (requestCode == 6709) {
			// A crop error arrives as result code 404 with the Throwable in the "error" extra; its
			// message is shown as a toast.
			if (resultCode == 404) {
				Throwable error = (Throwable) result.getSerializableExtra("error");
				Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT)
						.show();
			} else if (resultCode == RESULT_OK) {
				// Any failure while decoding or adding the cropped image is caught here and
				// reported as a toast instead of ending the activity.
				try {
					if (mode == MODE_BACKGROUND) {
						String uri = Crop.getOutput(result).toString();
						Bitmap bitmap = BitmapUtil.decodeBitmap(context, uri);
						BitmapDrawable drawable = new BitmapDrawable(
								getResources(), bitmap);
						gramView.setBackgroundImage(drawable, "custom");
					} else if (mode == MODE_STICKER) {
						String uri = Crop.getOutput(result).toString();
						Bitmap bitmap = BitmapUtil.decodeBitmap(context, uri);
						BitmapDrawable drawable = new BitmapDrawable(
								getResources(), bitmap);
						gramView.addItem(new Sticker(drawable.getBitmap(), "custom"));
					}
				} catch (Exception ex) {
					Toast.makeText(this, "Failed to load image.",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
		// The superclass still sees every result, after the handling above.
		super.onActivityResult(requestCode, resultCode, result);
	}

	@Override
	public void onClick(View view) {
		// Views are matched by id rather than reference. The store and gallery buttons both open
		// PackActivity.
		if (menuButton.getId() == view.getId()) {
			new MainMenuDialog(context).show();
		} else if (view.getId() == backgroundButton.getId()) {
			// Switches only when that tool is not already the drawer's first child, so a repeat
			// tap neither stacks it again nor reloads it. selectItem(-1, true) runs first, as in
			// every branch that changes the editing context.
			if (!(drawerContainer.getChildCount() > 0 && drawerContainer
					.getChildAt(0) == backgroundTool)) {
				gramView.selectItem(-1, true);
				drawerContainer.showNext(backgroundTool);
				backgroundTool.reload();
			}
		} else if (view.getId() == stickerButton.getId()) {
			if (!(drawerContainer.getChildCount() > 0 && drawerContainer
					.getChildAt(0) == stickerTool)) {
				gramView.selectItem(-1, true);
				drawerContainer.showNext(stickerTool);
				stickerTool.reload();
			}
		} else if (view.getId() == textButton.getId()) {
			gramView.selectItem(-1, true);
			// Opens the text input empty; the entered text is handled by TextInputHandler, set in
			// onCreate.
			textInput.show(new SpannableStringBuilder(""));
			textCleared = true;
		} else if (view.getId() == nextButton.getId()) {
			// Saving is skipped while the text input is shown. Otherwise SaveGramTask runs
			// asynchronously with this activity.
			if (!textInput.isShown()) {
				gramView.selectItem(-1, true);
				new SaveGramTask(this).execute();
			}
		} else if (view.getId() == storeButton.getId() || view.getId() == galleryButton.getId()) {
			Intent intent = new Intent(this, PackActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Bitmaps and tools are released before their fields are nulled, and the static
	 * AddView.adCount is reset for the next screen.
	 */
	@Override
	protected void onDestroy() {
		ExpressGramService.broadcastEnabled = false;
		FlurryAgent.onEndSession(this);
		gramView.recycleBitmaps();
		backgroundTool.release();
		stickerTool.release();

		textInput = null;
		toolPanel = null;
		backgroundTool = null;
		stickerTool = null;
		AddView.adCount = 0;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Unwinds in order: hide the text input, else step back within the tool panel, else return
		// the drawer to the menu, else handle the exit.
		if (textInput.isShowing()) {
			textInput.hide();
		} else if (drawerContainer.getChildAt(0) != menuLayout) {
			if (drawerContainer.getChildAt(0) == toolPanel && toolPanel.canGoBack()) {
				toolPanel.goBack();
			} else
				drawerContainer.showPrevious(menuLayout);
		} else {
			// Example: a press at t=5000 with startTime 0 gives 5000 > 2000, so a toast shows and
			// startTime becomes 5000. A second press at t=6500 gives 1500, which exits.
			if (System.currentTimeMillis() - startTime > 2000) {
				Toast.makeText(this, "Press back twice to exit",
						Toast.LENGTH_SHORT).show();
				startTime = System.currentTimeMillis();
			} else {
				super.onBackPressed();
				return;
			}
		}
	}

	/**
	 * A null editable gives the placeholder msgDoubleTap text. Every new text item gets the same
	 * bundled italic font, default size, color #008b8b and top-centered gravity.
	 */
	final TextSticker createTextItem(Editable editable) {
		TextSticker item = new TextSticker(context);
		if (editable == null)
			item.setText(new SpannableStringBuilder(getString(R.string.msgDoubleTap)));
		else
			item.setText(editable);
		item.setFont(AppUtils.loadAssetTypeface("fonts/Aller_It.ttf",
				context), "defalut");
		item.setTextSize((int) getResources().getDimension(
				R.dimen.textSizeDefault));
		item.setTextColor(Color.parseColor("#008b8b"));
		item.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		return item;
	}
	
	/**
	 * mode is stored before the dialog shows, because the crop flow reads it only after the later
	 * camera or gallery result arrives. Item 0 is camera and item 1 is gallery.
	 */
	public final void showImageSourceDialog(int mode) {
		this.mode = mode;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.msgSelectFrom)
				.setItems(
						new String[] { getString(R.string.strCamera),
								getString(R.string.strGallery) },
						new ImageSourceDialogListener(this));
		builder.show();
	}
	
	@Override
	protected final void onUiUpdate(int type, boolean isUpdated) {
		// Type 100 shows its dialog even before ready. Types 0, 1 and 4 map to the background
		// tool, the sticker tool and toolPanel. An update refreshes the tool, and otherwise it
		// reloads.
		if (type == 100)
			new InvalidAccessDialog(this).show();
		if (ready) {
			if (type == 0) {
				if (isUpdated)
					backgroundTool.refresh();
				else
					backgroundTool.reload();
			} else if (type == 1) {
				if (isUpdated)
					stickerTool.refresh();
				else
					stickerTool.reload();
			} else if (type == 4) {
				if (isUpdated)
					toolPanel.refresh();
				else
					toolPanel.reload();
			}
		}
	}
}
