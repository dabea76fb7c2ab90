/*
 * Opens an HttpURLConnection for the uri with a 15 s connect timeout and a 20 s read timeout, and
 * returns its body stream wrapped in a Response, which the caller must close.
 */
package com.sybero.gram.imageloader;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches http and https uris; a status other than 2xx is a DownloadException.
 */
final class HttpUriLoader implements UriLoader {
	@Override
	public Response load(Uri uri, boolean localCacheOnly) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(20000);
		if (localCacheOnly) {
			// With localCacheOnly, the request asks any HTTP cache to answer only from a stored
			// copy, however old that copy is.
			connection.setRequestProperty("Cache-Control", "only-if-cached,max-age=" + Integer.MAX_VALUE);
		}
		int code = connection.getResponseCode();
		// Integer division by 100 accepts 200 to 299: 204 passes, while 304 or 404 disconnects and
		// throws.
		if (code / 100 != 2) {
			connection.disconnect();
			throw new DownloadException(code + " " + connection.getResponseMessage() + ": " + uri);
		}
		return new Response(connection.getInputStream());
	}
}
