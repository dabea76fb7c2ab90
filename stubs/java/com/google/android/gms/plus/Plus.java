// Stand-in for the Google Play services Plus entry point: PeopleApi and AccountApi, and the account a
// test or a try sets with setAccount(..) (a stand-in client connects only when one is set).
package com.google.android.gms.plus;

import com.google.android.gms.plus.model.people.Person;

public final class Plus {
	public static final People PeopleApi = new People();
	public static final Account AccountApi = new Account();

	private static StandInPerson account;

	private Plus() {
	}

	/**
	 * Sets the Google account on the device (gender: 0 male, 1 female,
	 * 2 other); a null email removes it, so connecting fails.
	 */
	public static void setAccount(String email, String id, String displayName, int gender) {
		account = email == null ? null : new StandInPerson(email, id, displayName, gender);
	}

	/** Stand-in plumbing for the client: the account set, or null. */
	public static Person currentAccount() {
		return account;
	}

	static final class StandInPerson implements Person, com.google.android.gms.plus.a.b.a_2 {
		final String email;
		private final String id;
		private final String displayName;
		private final int gender;

		StandInPerson(String email, String id, String displayName, int gender) {
			this.email = email;
			this.id = id;
			this.displayName = displayName;
			this.gender = gender;
		}

		@Override
		public String getId() {
			return id;
		}

		@Override
		public String getDisplayName() {
			return displayName;
		}

		@Override
		public int getGender() {
			return gender;
		}

		@Override
		public String e() {
			return displayName;
		}
	}
}
