package com.sybero.gram.control;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.sybero.gram.util.BitmapUtil;

/**
 * This class loads the drawable of an item and makes it fit the required icon size
 * 
 */
final class HtmlImageGetter implements Html.ImageGetter {

	final EmojiGridHost host;

	HtmlImageGetter(EmojiGridHost emojiGridHost) {
		this.host = emojiGridHost;
	}

	@Override
	public final Drawable getDrawable(String id) {
		Drawable drawable = null;

		try {
			// The id is parsed as an index into the grid's items. A non-numeric or out-of-range id
			// is caught, and null is returned if loading fails.
			drawable = BitmapUtil.loadAssetDrawable(host.grid.getResources(), host.grid.items.get(Integer.parseInt(id)));
			drawable.setBounds(0, 0, host.grid.iconSize, host.grid.iconSize);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return drawable;
	}

}
