// Stand-in for the Facebook Android SDK 3 Session: one active session held in memory. It opens only for
// the account a test or a try sets with setAccount(..); with none set, opening fails. No network.
package com.facebook;

import android.util.Log;

import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static final String TAG = "FacebookStandIn";

	private static Session activeSession;
	private static GraphUser account;

	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.CREATED;
	private GraphUser user;

	/**
	 * Sets the account a login opens (the Graph API fields id, name, first_name and gender); a null id
	 * removes it, so later logins fail.
	 */
	public static void setAccount(String id, String name, String firstName, String gender) {
		if (id == null) {
			account = null;
			return;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("id", id);
			json.put("name", name);
			json.put("first_name", firstName);
			json.put("gender", gender);
			account = new User(json);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	/**
	 * Package-private here, where the SDK's setActiveSession is public, so only UiLifecycleHelper
	 * in this package installs a session.
	 */
	static void setActiveSession(Session session) {
		activeSession = session;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	/**
	 * Stand-in plumbing for LoginButton: opens the session for the set account, or fails the login
	 * when none is set. Callbacks hear the new state either way.
	 */
	public void open() {
		if (account != null) {
			user = account;
			changeState(SessionState.OPENED, null);
		} else {
			user = null;
			changeState(SessionState.CLOSED_LOGIN_FAILED,
					new Exception("Facebook login failed: no account is set"));
		}
	}

	/** Stand-in plumbing for LoginButton: logs out. */
	public void close() {
		user = null;
		changeState(SessionState.CLOSED, null);
	}

	/** Stand-in plumbing for LoginButton: the user of an open session, else null. */
	public GraphUser getUser() {
		return isOpened() ? user : null;
	}

	/**
	 * addCallback and removeCallback are public in the SDK; here only code in this package can
	 * call them.
	 */
	void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	private void changeState(SessionState newState, Exception exception) {
		state = newState;
		Log.i(TAG, "session " + newState + (exception != null ? ": " + exception.getMessage() : ""));
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, newState, exception);
		}
	}

	private static final class User implements GraphUser {
		private final JSONObject json;

		User(JSONObject json) {
			this.json = json;
		}

		@Override
		public String getId() {
			return json.optString("id", null);
		}

		@Override
		public String getName() {
			return json.optString("name", null);
		}

		@Override
		public String getFirstName() {
			return json.optString("first_name", null);
		}

		@Override
		public JSONObject getInnerJSONObject() {
			return json;
		}
	}
}
