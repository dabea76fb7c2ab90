package com.sybero.gram.imageloader;

import android.content.Context;
import android.widget.ImageView;

// Compile-only shell: the store issue writes it.
public class ag {
	public static ag a(Context context) { throw new UnsupportedOperationException("not yet written"); }
	public final ag a(String url) { throw new UnsupportedOperationException("not yet written"); }
	public final ag a(int width, int height) { throw new UnsupportedOperationException("not yet written"); }
	public final ag c() { throw new UnsupportedOperationException("not yet written"); }
	public final ag a() { throw new UnsupportedOperationException("not yet written"); }
	public final void a(ImageView target) { throw new UnsupportedOperationException("not yet written"); }
}
