package com.sybero.gram;

import android.widget.TextView;

// Compile-only shell: the accounts issue writes it.
public class ProfileActivity extends BaseActivity {
	TextView dobView;

	public final void fetchProfile() { throw new UnsupportedOperationException("not yet written"); }
}
