// Stand-in for the Google Play services Plus Person: the profile fields the app reads.
package com.google.android.gms.plus.model.people;

public interface Person {
	int GENDER_MALE = 0;
	int GENDER_FEMALE = 1;
	int GENDER_OTHER = 2;

	String getId();

	String getDisplayName();

	int getGender();
}
