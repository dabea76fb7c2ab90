/*
 * Runs a modal text panel. The constructor finds the child views and wires the helper listeners,
 * show reveals the panel with an initial text and the keyboard, and hide starts a slide-out whose
 * HideAnimationListener completes the close. The smiley button's selected state decides whether
 * the emoji drawer is visible and carries over between show calls. Emoji picked in the drawer come
 * back through insertText, and Done hands the text to the send listener.
 */
package com.sybero.gram.control;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybero.gram.R;

/**
 * Modal controller containing user text input and a panel for emoji
 */
public final class TextInputController implements TextInsertListener {

	/**
	 * The panel root; isShown, isShowing and hide all test its visibility.
	 */
	View rootView;
	EditText inputField = null;
	/**
	 * Text given to show, replaced by the field's text when Done is pressed.
	 */
	Editable currentText = null;
	TextView countView = null;
	ImageView smileyButton = null;
	EmojiDrawer emojiDrawer;
	Context context;
	TextInputCallback sendListener;

	public TextInputController(View rootView, Context context) {
		this.context = context;
		this.rootView = rootView;
		this.rootView.setOnClickListener(new NoOpClickListener(this));

		this.countView = (TextView) this.rootView.findViewById(R.id.textinput_textview_count);
		// The count starts at "0" because the watcher only updates it after a change.
		this.countView.setText("0");

		this.inputField = (EditText) this.rootView.findViewById(R.id.textinput_edittext_input);
		this.inputField.setOnTouchListener(new EmojiToggleTouchListener(this));
		this.inputField.addTextChangedListener(new CharCountWatcher(this));

		this.rootView.findViewById(R.id.textinput_imageview_done).setOnClickListener(new DoneClickListener(this));
		this.rootView.findViewById(R.id.textinput_textview_close).setOnClickListener(new CloseClickListener(this));
		this.smileyButton = (ImageView) this.rootView.findViewById(R.id.textinput_imageview_smiley);
		this.smileyButton.setOnClickListener(new SmileyToggleListener(this));
		this.emojiDrawer = (EmojiDrawer) this.rootView.findViewById(R.id.textinput_emojiview);
		this.emojiDrawer.setListener(this);
	}

	public final void setSendListener(TextInputCallback sendListener) {
		this.sendListener = sendListener;
	}

	public final void show(Editable currentText) {
		this.currentText = currentText;
		this.rootView.setVisibility(View.VISIBLE);
		this.rootView.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.slide_bottom_to_top));

		if (this.smileyButton.isSelected()) {
			this.emojiDrawer.setVisibility(View.VISIBLE);
		} else {
			this.emojiDrawer.setVisibility(View.GONE);
		}

		InputMethodManager imm = (InputMethodManager) this.context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(this.inputField, InputMethodManager.SHOW_FORCED);
		this.inputField.requestFocus();

		// With null, the field keeps its earlier content; otherwise the text is copied in and the
		// cursor goes to its end, so a length of 7 puts it at 7.
		if (this.currentText != null) {
			this.inputField.setText(this.currentText);
			this.inputField.setSelection(this.currentText.length());
		}
	}

	public final boolean isShown() {
		return this.rootView.getVisibility() == View.VISIBLE;
	}

	public final void hide() {
		if (this.rootView.getVisibility() == View.VISIBLE) {
			
			InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.inputField.getWindowToken(), 0);

			Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.slide_top_to_bottom);
			animation.setAnimationListener(new HideAnimationListener(this));

			this.rootView.startAnimation(animation);
		}
	}

	public final boolean isShowing() {
		return this.rootView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Implementation of the {@link TextInsertListener} interface method. Inserts the emoji text to
	 * the current cursor position.
	 */
	@Override
	public final void insertText(Spanned text) {
		// Start and end can come in either order, so min and max give the range. A cursor at 3
		// with no selection inserts at 3, and a selection dragged from 5 back to 2 is replaced.
		int start = this.inputField.getSelectionStart();
		int end = this.inputField.getSelectionEnd();
		this.inputField.getText().replace(Math.min(start, end), Math.max(start, end), text, 0, text.length());
	}

}
