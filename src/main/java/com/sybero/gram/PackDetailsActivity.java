package com.sybero.gram;

import com.sybero.gram.artwork.ArtworkPack;

// Compile-only shell: the store issue writes it.
public class PackDetailsActivity extends BaseActivity {
	public static ArtworkPack currentPack;
}
