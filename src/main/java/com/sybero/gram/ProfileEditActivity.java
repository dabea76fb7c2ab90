package com.sybero.gram;

import android.widget.TextView;

// Compile-only shell: the accounts issue writes it.
public class ProfileEditActivity extends BaseActivity {
	TextView dobField;
}
