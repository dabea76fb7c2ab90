// Stand-in for the Google Play services GoogleApiClient.Builder, under the shrunk name the app writes
// (api.p): a(q) and a(r) add callbacks, a(api, options) and a(scope) are recorded, a() builds the client.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class p {
	private final List<q> connectionCallbacks = new ArrayList<q>();
	private final List<r> failedListeners = new ArrayList<r>();
	private final List<String> apis = new ArrayList<String>();

	public p(Context context) {
	}

	public p a(q callbacks) {
		connectionCallbacks.add(callbacks);
		return this;
	}

	public p a(r listener) {
		failedListeners.add(listener);
		return this;
	}

	public <O> p a(Api<O> api, O options) {
		apis.add(String.valueOf(api));
		return this;
	}

	public p a(Scope scope) {
		apis.add(String.valueOf(scope));
		return this;
	}

	public o a() {
		return new o(connectionCallbacks, failedListeners, apis);
	}
}
