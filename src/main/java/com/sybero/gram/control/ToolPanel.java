/*
 * Text tool panel. The constructor inflates the layout, wires every button and bar to this view,
 * and binds each colour, fill and font row to its pack spinner. User actions in onClick,
 * onItemClick, onItemSelected and onProgressChanged go to the EditControlCallback, which must be
 * set before the first touch; the show methods only move the controls. At most one part is open at
 * a time, held in current and currentButton and closed through goBack.
 */
package com.sybero.gram.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.sybero.gram.R;
import com.sybero.gram.adapter.ArtworkAdapter;
import com.sybero.gram.adapter.CategoryAdapter;
import com.sybero.gram.adapter.ColorAdapter;
import com.sybero.gram.adapter.FontAdapter;
import com.sybero.gram.artwork.Artwork;

/**
 * The text tool: a bar of its parts (style, colour, shadow, size, alignment, fill colour, font)
 * and the open part below it. Every change goes to the listener; the show methods set the controls
 * to the selected text's values.
 */
public class ToolPanel extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener, SeekBar.OnSeekBarChangeListener {
	/** The smallest text size the size bar sets. */
	static final int MIN_TEXT_SIZE = 8;
	/** The bar's buttons and, at the same index, the part each opens. */
	static final int[] BUTTONS = { R.id.toolpanel_textview_style, R.id.toolpanel_textview_color,
			R.id.toolpanel_textview_shadow, R.id.toolpanel_textview_scale, R.id.toolpanel_textview_gravity,
			R.id.toolpanel_textview_fill, R.id.toolpanel_textview_font };
	static final int[] PANELS = { R.id.toolpanel_layout_style, R.id.toolpanel_layout_color,
			R.id.toolpanel_seekbar_shadow, R.id.toolpanel_seekbar_scale, R.id.toolpanel_layout_gravity,
			R.id.toolpanel_layout_fill, R.id.toolpanel_layout_font };
	/**
	 * ALIGNS[i] and GRAVITIES[i] pair up by index; e.g. the centre button sends TOP |
	 * CENTER_HORIZONTAL.
	 */
	static final int[] ALIGNS = { R.id.toolpanel_textview_left, R.id.toolpanel_textview_center,
			R.id.toolpanel_textview_right };
	static final int[] GRAVITIES = { Gravity.LEFT, Gravity.CENTER_HORIZONTAL, Gravity.RIGHT };

	final ColorAdapter colors;
	final ColorAdapter fills;
	final FontAdapter fonts;
	final HorizontalListView colorList, fillList;
	final View scrollView, swatch, bold, italic;
	final SeekBar shadowBar, scaleBar;
	EditControlCallback listener;
	/** The open part and its button, null while only the bar shows. */
	View current, currentButton;
	/** The shadow of the selected text; the shadow bar changes only its radius. */
	float shadowDx, shadowDy;
	/**
	 * Used by the shadow bar until showShadow supplies the selected text's colour.
	 */
	int shadowColor = Color.BLACK;

	public ToolPanel(Context context) {
		super(context);
		setOrientation(VERTICAL);
		inflate(context, R.layout.layout_tool_panel, this);
		for (int id : BUTTONS)
			findViewById(id).setOnClickListener(this);
		for (int id : ALIGNS)
			findViewById(id).setOnClickListener(this);
		findViewById(R.id.toolpanel_textview_back).setOnClickListener(this);
		scrollView = findViewById(R.id.toolpanel_scrollview);
		swatch = findViewById(R.id.toolpanel_view_color);
		bold = findViewById(R.id.toolpanel_textview_bold);
		bold.setOnClickListener(this);
		italic = findViewById(R.id.toolpanel_textview_italic);
		italic.setOnClickListener(this);
		shadowBar = (SeekBar) findViewById(R.id.toolpanel_seekbar_shadow);
		shadowBar.setOnSeekBarChangeListener(this);
		scaleBar = (SeekBar) findViewById(R.id.toolpanel_seekbar_scale);
		scaleBar.setOnSeekBarChangeListener(this);
		colors = new ColorAdapter(context);
		fills = new ColorAdapter(context);
		fonts = new FontAdapter(context);
		colorList = bind(R.id.toolpanel_spinner_color, R.id.toolpanel_listview_color, colors);
		fillList = bind(R.id.toolpanel_spinner_fill, R.id.toolpanel_listview_fill, fills);
		bind(R.id.toolpanel_spinner_font, R.id.toolpanel_listview_font, fonts);
		// reload comes last: it casts each spinner's adapter, so it must follow the bind calls
		// that set them.
		reload();
	}

	/**
	 * A pack choice and its row; the choice keeps its row in its tag.
	 */
	private HorizontalListView bind(int packsId, int rowId, ArtworkAdapter adapter) {
		HorizontalListView row = (HorizontalListView) findViewById(rowId);
		row.setAdapter(adapter);
		row.setOnItemClickListener(this);
		Spinner packs = (Spinner) findViewById(packsId);
		packs.setAdapter(new CategoryAdapter(getContext(), adapter.getCategories()));
		packs.setOnItemSelectedListener(this);
		// onItemSelected reads this tag to find the row a spinner controls.
		packs.setTag(row);
		return row;
	}

	public final void setListener(EditControlCallback listener) {
		this.listener = listener;
	}

	/**
	 * Reads the colours and fonts again and goes back to their first packs.
	 */
	public final void refresh() {
		reload();
		for (int id : new int[] { R.id.toolpanel_spinner_color, R.id.toolpanel_spinner_fill, R.id.toolpanel_spinner_font })
			((Spinner) findViewById(id)).setSelection(0);
		colors.setSelectedIndex(0);
		fills.setSelectedIndex(0);
		fonts.setSelectedIndex(0);
	}

	/**
	 * Reads the colours and fonts again, keeping the chosen packs.
	 */
	public final void reload() {
		colors.reload();
		fills.reload();
		fonts.reload();
		for (int id : new int[] { R.id.toolpanel_spinner_color, R.id.toolpanel_spinner_fill, R.id.toolpanel_spinner_font })
			((BaseAdapter) ((Spinner) findViewById(id)).getAdapter()).notifyDataSetChanged();
	}

	/**
	 * True while a part is open.
	 */
	public final boolean canGoBack() {
		return current != null;
	}

	/**
	 * Closes the open part, back to the bar.
	 */
	public final void goBack() {
		// Valid only while canGoBack() is true; with no part open, current is null.
		current.setVisibility(View.GONE);
		currentButton.setSelected(false);
		scrollView.setVisibility(View.GONE);
		current = null;
		currentButton = null;
	}

	public final void showColor(int color) {
		swatch.setBackgroundColor(color);
	}

	public final void showTextSize(int size) {
		// setProgress from code reaches onProgressChanged with fromUser false, so no change is
		// sent back to the listener.
		scaleBar.setProgress(size);
	}

	public final void showStyle(int style) {
		bold.setSelected((style & Typeface.BOLD) != 0);
		italic.setSelected((style & Typeface.ITALIC) != 0);
	}

	public final void showShadow(float radius, float dx, float dy, int color) {
		// The bar holds whole steps, so e.g. radius 2.6 shows as 3; dx, dy and colour are kept for
		// the next setShadowLayer.
		shadowBar.setProgress(Math.round(radius));
		shadowDx = dx;
		shadowDy = dy;
		shadowColor = color;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.toolpanel_textview_back) {
			// Back closes the open part first, then leaves the tool.
			if (canGoBack())
				goBack();
			else
				listener.showMainPanel();
		} else if (v == bold) {
			bold.setSelected(!bold.isSelected());
			listener.setTextBold(bold.isSelected());
		} else if (v == italic) {
			italic.setSelected(!italic.isSelected());
			listener.setTextItalic(italic.isSelected());
		}
		// These loops run for every click, whichever branch above ran.
		for (int i = 0; i < ALIGNS.length; i++)
			if (id == ALIGNS[i])
				listener.setTextGravity(Gravity.TOP | GRAVITIES[i]);
		for (int i = 0; i < BUTTONS.length; i++)
			if (id == BUTTONS[i]) {
				// Any open part is closed first, so clicking the open part's own button closes and
				// reopens it, and it stays open.
				if (current != null)
					goBack();
				current = findViewById(PANELS[i]);
				current.setVisibility(View.VISIBLE);
				currentButton = v;
				v.setSelected(true);
				scrollView.setVisibility(View.VISIBLE);
			}
	}

	/**
	 * A pack choice shows that pack in its row, from the row's start.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		HorizontalListView row = (HorizontalListView) parent.getTag();
		((ArtworkAdapter) row.getAdapter()).setSelectedIndex(position);
		// Setting the same adapter again calls reset, so the row starts at its first item and
		// drops its recycled views.
		row.setAdapter(row.getAdapter());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Which row fired decides the listener call.
		Artwork artwork = ((ArtworkAdapter) parent.getAdapter()).getArtwork(position);
		if (parent == colorList) {
			listener.applyTextColor(artwork);
			// Colour and fill artworks carry their colour as the title, which Color.parseColor
			// reads; it throws IllegalArgumentException on text it cannot parse.
			showColor(Color.parseColor(artwork.getTitle()));
		} else if (parent == fillList)
			listener.setTextBackgroundColor(Color.parseColor(artwork.getTitle()));
		else
			listener.applyTextFont(artwork);
	}

	/**
	 * Only the user's moves change the text; the show methods move the bars too.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (!fromUser)
			return;
		if (seekBar == scaleBar)
			listener.setTextSize(Math.max(progress, MIN_TEXT_SIZE));
		else
			listener.setShadowLayer(progress, shadowDx, shadowDy, shadowColor);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
