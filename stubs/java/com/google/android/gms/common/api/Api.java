// Stand-in for the Google Play services Api token: names an API a client builder adds (O is its options).
package com.google.android.gms.common.api;

public final class Api<O> {
	private final String name;

	public Api(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
