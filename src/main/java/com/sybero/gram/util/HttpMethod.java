package com.sybero.gram.util;

/**
 * The HTTP methods that a request can be made with.
 * 
 */
public enum HttpMethod {
	
	/**
	 * POST_WITH_FILE matches neither request branch in HttpRequestTask.executeRequest.
	 */
	POST, GET, POST_WITH_FILE
}
