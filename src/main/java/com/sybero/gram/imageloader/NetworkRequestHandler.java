/*
 * Accepts only http and https uris and fetches them through its UriLoader without the cache-only
 * flag. The body is decoded with the shared sampling decode, and every result carries no EXIF
 * rotation.
 */
package com.sybero.gram.imageloader;

import android.content.Context;

import java.io.IOException;

/**
 * Serves http and https uris through a UriLoader.
 */
final class NetworkRequestHandler extends RequestHandler {
	final UriLoader loader;

	NetworkRequestHandler(Context context, UriLoader loader) {
		super(context);
		this.loader = loader;
	}

	@Override
	public boolean canHandle(Request data) {
		// The scheme comparison is case-sensitive, and data.uri must be non-null;
		// Dispatcher.submit checks that before calling.
		String scheme = data.uri.getScheme();
		return "http".equals(scheme) || "https".equals(scheme);
	}

	@Override
	public Result load(Request request) throws IOException {
		Response response = loader.load(request.uri, false);
		try {
			return new Result(decode(response.stream, request), LoadedFrom.NETWORK, 0);
		} finally {
			response.stream.close();
		}
	}
}
