package com.sybero.gram.imageloader;

import android.content.Context;
import android.net.Uri;

// Compile-only shell: the store issue writes it.
final class Request {
	Uri uri;
	Context context;
	boolean skipMemoryCache;
}
