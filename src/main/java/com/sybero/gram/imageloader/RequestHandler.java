package com.sybero.gram.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;

// Compile-only shell: the store issue writes it.
abstract class RequestHandler {
	final Context context;

	RequestHandler(Context context) {
		this.context = context;
	}

	public abstract boolean canHandle(Request data);

	public abstract Result load(Request request) throws IOException;

	final Bitmap decode(Request request) throws IOException { throw new UnsupportedOperationException("not yet written"); }
}
