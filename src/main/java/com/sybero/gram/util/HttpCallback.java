package com.sybero.gram.util;

/**
 * Interface to delegate what to do when an asynchronous http request returns
 * 
 */
public interface HttpCallback {

	/**
	 * Called from onPreExecute, before the request starts.
	 */
	public void onRequestStart();

	/**
	 * Called when an HTTP request is complete
	 * 
	 * @param result
	 *            The response object
	 * @param requestId
	 * 		  The request Id associated with the request
	 */
	void onResult(String result, int requestId);

	void onError(Exception e, int requestId);

	/**
	 * Called on the background thread, before onResult arrives on the handler's thread.
	 */
	void onSuccess(String response, int requestId);
}
