/*
 * Single-method contract that fetches a URI's content as a Response, optionally limited to a local
 * cache; failures surface as IOException.
 */
package com.sybero.gram.imageloader;

import android.net.Uri;

import java.io.IOException;

public interface UriLoader {
	Response load(Uri uri, boolean localCacheOnly) throws IOException;
}
