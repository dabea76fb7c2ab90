// Stand-in for the Google Play services Plus People API: the signed-in person of a connected client,
// as getCurrentPerson and under the shrunk name a(client).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.o;
import com.google.android.gms.plus.model.people.Person;

public final class People {
	People() {
	}

	/** The person the client connected as, or null when it is not connected. */
	public Person getCurrentPerson(o client) {
		return client.getConnectedAccount();
	}

	/** getCurrentPerson under its shrunk name. */
	public com.google.android.gms.plus.a.b.a_2 a(o client) {
		return (com.google.android.gms.plus.a.b.a_2) client.getConnectedAccount();
	}
}
