// Stand-in for the T4J Twitter login activity: finishes at once with result 1 and the extras
// providerId, name and gender of the account set with setAccount(..), or result 2 when none is set.
// No network; the consumer key and secret extras are ignored.
package com.ppierson.t4jtwitterlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class T4JTwitterLoginActivity extends Activity {
	public static final int RESULT_LOGIN_OK = 1;
	public static final int RESULT_LOGIN_FAILED = 2;

	private static String accountId;
	private static String accountName;
	private static String accountGender;

	/** Sets the Twitter account a login answers with; a null providerId removes it. */
	public static void setAccount(String providerId, String name, String gender) {
		accountId = providerId;
		accountName = name;
		accountGender = gender;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (accountId != null) {
			Intent data = new Intent();
			data.putExtra("providerId", accountId);
			data.putExtra("name", accountName);
			data.putExtra("gender", accountGender);
			setResult(RESULT_LOGIN_OK, data);
		} else {
			setResult(RESULT_LOGIN_FAILED);
		}
		finish();
	}
}
