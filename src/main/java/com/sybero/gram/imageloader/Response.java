/*
 * Holds the open body stream of a fetch; NetworkRequestHandler reads it and closes it.
 */
package com.sybero.gram.imageloader;

import java.io.InputStream;

/**
 * The body of a fetched uri, as a UriLoader answers it; the reader closes it.
 */
public class Response {
	final InputStream stream;

	public Response(InputStream stream) {
		this.stream = stream;
	}
}
