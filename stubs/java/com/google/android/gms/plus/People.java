// Stand-in for the Google Play services Plus People API: the signed-in person of a connected client.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class People {
	People() {
	}

	/** The person the client connected as, or null when it is not connected. */
	public Person getCurrentPerson(GoogleApiClient client) {
		return client.getConnectedAccount();
	}
}
