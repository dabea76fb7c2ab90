// Stand-in for the Google Play services Plus entry point: the API, its login scope and options, PeopleApi and
// AccountApi, and the account a test or a try sets with setAccount(..) (a stand-in client connects only when
// one is set).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
	public static final Api<PlusOptions> API = new Api<PlusOptions>("plus");
	public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
	public static final People PeopleApi = new People();
	public static final Account AccountApi = new Account();

	/**
	 * One account is shared by every client in the process, whereas the library signs in with an
	 * account on the device.
	 */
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

	static final class StandInPerson implements Person {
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
	}

	/** The options of the Plus API; builder().build() gives the default ones. */
	public static final class PlusOptions {
		private PlusOptions() {
		}

		public static Builder builder() {
			return new Builder();
		}

		public static final class Builder {
			Builder() {
			}

			public PlusOptions build() {
				return new PlusOptions();
			}
		}
	}
}
