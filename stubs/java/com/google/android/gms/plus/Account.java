// Stand-in for the Google Play services Plus Account API: getAccountName, and under shrunk names
// a(client) revoke access and disconnect, b(client) clear the default account. Both forget the account
// set with Plus.setAccount(..), so the next connect fails until one is set again.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.o;

public final class Account {
	Account() {
	}

	/** The e-mail of the account the client connected as, or null when it is not connected. */
	public String getAccountName(o client) {
		Plus.StandInPerson person = (Plus.StandInPerson) client.getConnectedAccount();
		return person == null ? null : person.email;
	}

	/** Revokes access: forgets the account and disconnects the client. */
	public void a(o client) {
		Plus.setAccount(null, null, null, 0);
		client.c();
	}

	/** Clears the default account: forgets it; the client stays as it is until it reconnects. */
	public void b(o client) {
		Plus.setAccount(null, null, null, 0);
	}
}
