// Stand-in for the Google Play services ConnectionResult: the error code, and the resolution (none from
// this stand-in).
package com.google.android.gms.common;

import android.app.PendingIntent;

public class ConnectionResult {
	/** The code a stand-in client reports when no account is set. */
	public static final int SIGN_IN_REQUIRED = 4;
	/** One of the APIs the client asked for is not available. */
	public static final int API_UNAVAILABLE = 16;

	private final int code;
	private final PendingIntent resolution;

	public ConnectionResult(int code, PendingIntent resolution) {
		this.code = code;
		this.resolution = resolution;
	}

	public int getErrorCode() {
		return code;
	}

	public PendingIntent getResolution() {
		return resolution;
	}

	@Override
	public String toString() {
		return "ConnectionResult{code=" + code + ", resolution=" + resolution + "}";
	}
}
