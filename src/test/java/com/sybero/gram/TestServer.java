package com.sybero.gram;

import java.io.IOException;

import stubserver.ApiServer;

/**
 * Starts the server stand-in on 127.0.0.1 once for the run and points the app at it.
 */
public final class TestServer {
	private static ApiServer server;

	public static synchronized ApiServer start() throws IOException {
		if (server == null) {
			server = ApiServer.start();
		}
		ExpressGram.apiBaseUrl = server.baseUrl();
		return server;
	}
}
