// Stand-in for the Facebook Android SDK 3 SessionState: the states a stand-in Session passes through.
package com.facebook;

public enum SessionState {
	CREATED,
	OPENED,
	CLOSED_LOGIN_FAILED,
	CLOSED;

	/**
	 * Only OPENED counts here; the SDK's isOpened also counts OPENED_TOKEN_UPDATED.
	 */
	public boolean isOpened() {
		return this == OPENED;
	}
}
