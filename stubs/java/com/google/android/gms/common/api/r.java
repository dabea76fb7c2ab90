// Stand-in for the Google Play services GoogleApiClient.OnConnectionFailedListener, under the shrunk
// name the app writes (api.r): a(result) connection failed.
package com.google.android.gms.common.api;

import com.google.android.gms.common.a_2;

public interface r {
	void a(a_2 result);
}
