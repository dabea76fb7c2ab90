/*
 * Runs on the thread that created it, which is where the owning HttpRequestTask was built. It
 * clears the task's running flag and then hands the stored exception or the stored response to the
 * callback.
 */
package com.sybero.gram.util;

import android.os.Handler;
import android.os.Message;

/**
 * Handler for main thread to process the response from background thread
 * 
 */
final class ResponseHandler extends Handler {

	private final HttpRequestTask task;

	ResponseHandler(HttpRequestTask task) {
		super();
		this.task = task;
	}

	@Override
	public final void handleMessage(final Message msg) {

		task.running = false;
		// An exception takes priority over the response. Because the response starts as "",
		// onResult still fires for an empty body.
		if (task.exception != null && task.callback != null) {
			task.callback.onError(task.exception, task.requestId);


		}
		else if (task.response != null && task.callback != null) {
			task.callback.onResult(task.response, task.requestId);
		}

	}

};
