// Stand-in for the Google Play services Plus Person: the profile fields the app reads.
package com.google.android.gms.plus.model.people;

public interface Person {
	String getId();

	String getDisplayName();

	int getGender();
}
