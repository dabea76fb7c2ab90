// Stand-in for the Google Play services GoogleApiClient, under the shrunk name the app writes (api.o):
// b() connect, c() disconnect, d() connected, e() connecting. A connect answers on the main thread: it
// succeeds for the account set with Plus.setAccount(..), else it fails with SIGN_IN_REQUIRED and no
// resolution. No network.
package com.google.android.gms.common.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.a_2;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.List;

public class o {
	private static final String TAG = "PlayServicesStandIn";

	private final List<q> connectionCallbacks;
	private final List<r> failedListeners;
	private final List<String> apis;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private boolean connected;
	private boolean connecting;
	private Person account;
	private Runnable pendingConnect;

	o(List<q> connectionCallbacks, List<r> failedListeners, List<String> apis) {
		this.connectionCallbacks = new ArrayList<q>(connectionCallbacks);
		this.failedListeners = new ArrayList<r>(failedListeners);
		this.apis = new ArrayList<String>(apis);
	}

	/** Connects; the outcome reaches the callbacks from the main thread's queue. */
	public void b() {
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
					for (q callback : new ArrayList<q>(connectionCallbacks)) {
						callback.a((Bundle) null);
					}
				} else {
					Log.i(TAG, "connection failed: no account is set");
					a_2 result = new a_2(a_2.SIGN_IN_REQUIRED, null);
					for (r listener : new ArrayList<r>(failedListeners)) {
						listener.a(result);
					}
				}
			}
		};
		handler.post(pendingConnect);
	}

	/** Disconnects, dropping a connect still under way. */
	public void c() {
		if (pendingConnect != null) {
			handler.removeCallbacks(pendingConnect);
			pendingConnect = null;
		}
		connecting = false;
		connected = false;
		account = null;
	}

	public boolean d() {
		return connected;
	}

	public boolean e() {
		return connecting;
	}

	/** Stand-in plumbing for Plus: the account this client connected with, else null. */
	public Person getConnectedAccount() {
		return connected ? account : null;
	}
}
