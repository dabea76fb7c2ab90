package com.sybero.gram;

import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

// Compile-only shell: the store issue writes it.
public class PackActivity extends FragmentActivity {
	ImageView backgroundTab, stickerTab, frameTab, filterTab, fontTab;
}
