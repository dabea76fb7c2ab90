// Stand-in for the Google Play services ConnectionResult, under the shrunk name the app writes
// (common.a_2): c() is the error code, d() the resolution (none from this stand-in).
package com.google.android.gms.common;

import android.app.PendingIntent;

public class a_2 {
	/** The code a stand-in client reports when no account is set. */
	public static final int SIGN_IN_REQUIRED = 4;

	private final int code;
	private final PendingIntent resolution;

	public a_2(int code, PendingIntent resolution) {
		this.code = code;
		this.resolution = resolution;
	}

	public int c() {
		return code;
	}

	public PendingIntent d() {
		return resolution;
	}

	@Override
	public String toString() {
		return "ConnectionResult{code=" + code + ", resolution=" + resolution + "}";
	}
}
