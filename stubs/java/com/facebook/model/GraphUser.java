// Stand-in for the Facebook Android SDK 3 GraphUser: the user fields the app reads.
package com.facebook.model;

import org.json.JSONObject;

/**
 * Unlike the SDK's, it extends no GraphObject and lacks the other user fields.
 */
public interface GraphUser {
	String getId();

	String getName();

	String getFirstName();

	JSONObject getInnerJSONObject();
}
