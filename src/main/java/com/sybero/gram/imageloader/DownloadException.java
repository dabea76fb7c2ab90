/*
 * IOException subtype carrying only a message, so callers can catch it separately from other I/O
 * failures.
 */
package com.sybero.gram.imageloader;

import java.io.IOException;

public final class DownloadException extends IOException {
	public DownloadException(String message) {
		super(message);
	}
}
