package com.sybero.gram;

import android.net.Uri;

// Compile-only shell: the finish issue writes it.
public class PreviewActivity extends BaseActivity {
	Uri savedUri;
	boolean pendingAdShow;

	final void loadAd() { throw new UnsupportedOperationException("not yet written"); }

	final void showAdIfReady() { throw new UnsupportedOperationException("not yet written"); }
}
