package com.sybero.gram.util;

import org.json.JSONObject;

// Compile-only shell: the accounts issue writes it.
public final class UserInfo {
	public UserInfo(JSONObject json) {
		throw new UnsupportedOperationException("not yet written");
	}

	public final String getAccessToken() {
		throw new UnsupportedOperationException("not yet written");
	}

	public final String getEmail() {
		throw new UnsupportedOperationException("not yet written");
	}

	public final String getLoginType() {
		throw new UnsupportedOperationException("not yet written");
	}
}
