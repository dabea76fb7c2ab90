/*
 * Read-only view over the login JSON. Each getter calls optString on its own key, so an absent key
 * reads as an empty string rather than throwing. The object is stored, not copied, so later
 * changes to it show through the getters.
 */
package com.sybero.gram.util;

import org.json.JSONObject;

/**
 * The signed-in user as the server's login data gives it. A missing value reads as "".
 */
public final class UserInfo {
	private final JSONObject json;

	public UserInfo(JSONObject json) {
		this.json = json;
	}

	public final String getAccessToken() {
		return json.optString("accessToken");
	}

	public final String getEmail() {
		return json.optString("email");
	}

	/** "0" email, "1" Facebook, "2" Twitter, "3" Google. */
	public final String getLoginType() {
		return json.optString("loginType");
	}

	public final String getName() {
		return json.optString("name");
	}

	/** "M" or "F". */
	public final String getGender() {
		return json.optString("gender");
	}

	public final String getDob() {
		return json.optString("dob");
	}

	public final String getCountry() {
		return json.optString("country");
	}
}
