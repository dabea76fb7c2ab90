// Stand-in for the Google Play services GoogleApiClient, its Builder and its two callback interfaces.
// A connect answers on the main thread: it succeeds for the account set with Plus.setAccount(..), else it
// fails with SIGN_IN_REQUIRED and no resolution. No network.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
	private static final String TAG = "PlayServicesStandIn";

	private final List<ConnectionCallbacks> connectionCallbacks;
	private final List<OnConnectionFailedListener> failedListeners;
	private final List<String> apis;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private boolean connected;
	private boolean connecting;
	private Person account;
	private Runnable pendingConnect;

	GoogleApiClient(List<ConnectionCallbacks> connectionCallbacks, List<OnConnectionFailedListener> failedListeners,
			List<String> apis) {
		this.connectionCallbacks = new ArrayList<ConnectionCallbacks>(connectionCallbacks);
		this.failedListeners = new ArrayList<OnConnectionFailedListener>(failedListeners);
		this.apis = new ArrayList<String>(apis);
	}

	/** Connects; the outcome reaches the callbacks from the main thread's queue. */
	public void connect() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		pendingConnect = new Runnable() {
			@Override
			public void run() {
				pendingConnect = null;
				connecting = false;
				Person current = Plus.currentAccount();
				if (current != null) {
					connected = true;
					account = current;
					Log.i(TAG, "connected " + apis);
					for (ConnectionCallbacks callback : new ArrayList<ConnectionCallbacks>(connectionCallbacks)) {
						callback.onConnected(null);
					}
				} else {
					Log.i(TAG, "connection failed: no account is set");
					// The result has no resolution, whereas the library's SIGN_IN_REQUIRED result
					// carries a PendingIntent that lets the user pick an account.
					ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null);
					for (OnConnectionFailedListener listener : new ArrayList<OnConnectionFailedListener>(failedListeners)) {
						listener.onConnectionFailed(result);
					}
				}
			}
		};
		handler.post(pendingConnect);
	}

	/** Disconnects, dropping a connect still under way. */
	public void disconnect() {
		if (pendingConnect != null) {
			handler.removeCallbacks(pendingConnect);
			pendingConnect = null;
		}
		connecting = false;
		connected = false;
		account = null;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}

	/** Stand-in plumbing for Plus: the account this client connected with, else null. */
	public Person getConnectedAccount() {
		return connected ? account : null;
	}

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	/** Adds callbacks; the APIs and scopes are recorded; build() makes the client. */
	public static class Builder {
		private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
		private final List<String> apis = new ArrayList<String>();

		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			connectionCallbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failedListeners.add(listener);
			return this;
		}

		/**
		 * The options are ignored and only the API's name is kept, whereas the library passes them
		 * on to the client.
		 */
		public <O> Builder addApi(Api<O> api, O options) {
			apis.add(String.valueOf(api));
			return this;
		}

		public Builder addScope(Scope scope) {
			apis.add(String.valueOf(scope));
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(connectionCallbacks, failedListeners, apis);
		}
	}
}
