/*
 * Checks a first run with no saved session. The manifest's launch intent names SignInActivity and
 * the Application is ExpressGram. The built screen stays open, with the email field, the sign-in
 * button and the skip link visible and both text fields present.
 */
package com.sybero.gram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void launcherShowsSignInFieldsToNewUser() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Resolving the launcher through the package manager tests the manifest entry, not just
		// the class.
		assertEquals(SignInActivity.class.getName(), launch.getComponent().getClassName());
		assertTrue(RuntimeEnvironment.getApplication() instanceof ExpressGram);
		Activity activity = Robolectric.buildActivity(SignInActivity.class, launch).setup().get();
		// A new user stays on this screen; AccountsTest shows a saved session or a stored skip
		// finishing it at once.
		assertTrue(!activity.isFinishing());
		EditText email = (EditText) activity.findViewById(R.id.signinEditTextUserName);
		EditText password = (EditText) activity.findViewById(R.id.signinEditTextPassword);
		assertNotNull(email);
		assertNotNull(password);
		assertEquals(View.VISIBLE, email.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.signinButtonSignin).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.signinTextViewSkip).getVisibility());
	}
}
