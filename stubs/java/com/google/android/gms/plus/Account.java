// Stand-in for the Google Play services Plus Account API: getAccountName, revokeAccessAndDisconnect and
// clearDefaultAccount. The last two forget the account set with Plus.setAccount(..), so the next connect
// fails until one is set again.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Account {
	Account() {
	}

	/** The e-mail of the account the client connected as, or null when it is not connected. */
	public String getAccountName(GoogleApiClient client) {
		Plus.StandInPerson person = (Plus.StandInPerson) client.getConnectedAccount();
		return person == null ? null : person.email;
	}

	/** Revokes access: forgets the account and disconnects the client. */
	public void revokeAccessAndDisconnect(GoogleApiClient client) {
		// This works at once and returns nothing, whereas the library's call returns a
		// PendingResult and revokes access on the server.
		Plus.setAccount(null, null, null, 0);
		client.disconnect();
	}

	/** Clears the default account: forgets it; the client stays as it is until it reconnects. */
	public void clearDefaultAccount(GoogleApiClient client) {
		Plus.setAccount(null, null, null, 0);
	}
}
