// Stand-in for the Google Play services GoogleApiClient.ConnectionCallbacks, under the shrunk name the
// app writes (api.q): a(Bundle) connected, a(int) suspended.
package com.google.android.gms.common.api;

import android.os.Bundle;

public interface q {
	void a(Bundle connectionHint);

	void a(int cause);
}
