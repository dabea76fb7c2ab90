// Stand-in for the Google Play services Plus entry point, under the shrunk name the app writes
// (plus.d): c the API, d the login scope, g the people API, h the account API (the same as Plus's).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class d {
	public static final Api<f> c = new Api<f>("plus");
	public static final Scope d = new Scope("https://www.googleapis.com/auth/plus.login");
	public static final People g = Plus.PeopleApi;
	public static final Account h = Plus.AccountApi;

	private d() {
	}
}
