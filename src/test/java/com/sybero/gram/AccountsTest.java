/*
 * Drives the sign-in and sign-up screens end to end against the ApiServer that TestApp.start
 * returns. Tests type text and click views, then check the saved UserInfo, the latest toast and
 * which screen was started next. Helpers wrap the recurring steps. launch builds the manifest's
 * launcher activity. answer waits for the screen's pending request, then idles the main looper so
 * its callback runs. next turns a started intent into a live activity. newEmail keeps every
 * address unique, so users added to the server by one test never clash with another's.
 */
package com.sybero.gram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.facebook.Session;
import com.google.android.gms.plus.Plus;
import com.ppierson.t4jtwitterlogin.T4JTwitterLoginActivity;
import com.sybero.gram.util.PrefsStore;
import com.sybero.gram.util.UserInfo;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** The account jobs from the app's start (SignInActivity as the manifest launches it). */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	/**
	 * Static, so the counter keeps climbing across test instances; JUnit makes a new instance for
	 * each test.
	 */
	static int count;
	ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.start();
	}

	static String newEmail() {
		return "accounts" + (++count) + "@example.com";
	}

	/** The launcher screen, as the manifest starts it. */
	static SignInActivity launch() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return Robolectric.buildActivity(SignInActivity.class, launch).setup().get();
	}

	/** Waits for the screen's server request and delivers its answer on the main thread. */
	static void answer(BaseActivity activity) throws Exception {
		// request is the screen's pending future. get blocks the test thread for up to 10 s while
		// the server answers, and only then does idling run the callback posted to the main
		// looper.
		activity.request.get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** The intent of the next screen the activity started, checked to be of that class. */
	static Intent started(Activity activity, Class<?> screen) {
		// Consumes the recorded start from the shadow, so a second call sees the start after it,
		// or null.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The next screen the activity started, created. */
	static <T extends Activity> T next(Activity activity, Class<T> screen) {
		// setup runs the activity through create, start and resume with the started intent, so its
		// extras reach it.
		return Robolectric.buildActivity(screen, started(activity, screen)).setup().get();
	}

	static UserInfo user() {
		return ExpressGram.getInstance().getUserInfo();
	}

	static void press(AlertDialog dialog, int button) {
		// Idles after the click so the dialog's handler, and anything it posts, runs before the
		// next assertion.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Email sign-in on the sign-in screen, up to the server's answer. */
	static void signInWith(SignInActivity signIn, String email, String password) throws Exception {
		type(signIn, R.id.signinEditTextUserName, email);
		type(signIn, R.id.signinEditTextPassword, password);
		click(signIn, R.id.signinButtonSignin);
		answer(signIn);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** A signed-out user's sign-up screen, through the sign-in screen's link. */
	static SignUpActivity signUpScreen() {
		// Clears any saved session first, since a saved user makes launch finish straight into the
		// editor.
		ExpressGram.getInstance().clearSession();
		SignInActivity signIn = launch();
		click(signIn, R.id.signinTextViewSignUp);
		// The link finishes the sign-in screen as it opens sign-up.
		assertTrue(signIn.isFinishing());
		return next(signIn, SignUpActivity.class);
	}

	@Test
	public void startShowsSignInOrTheEditorForASavedSession() {
		SignInActivity fresh = launch();
		assertFalse(fresh.isFinishing());
		assertNull(shadowOf(fresh).getNextStartedActivity());

		// addUser returns the user's JSON. Saving its string is enough for the next launch to go
		// straight to GramActivity.
		ExpressGram.getInstance().saveUserInfo(server.addUser(newEmail(), "pw", "Saved").toString());
		SignInActivity saved = launch();
		assertTrue(saved.isFinishing());
		started(saved, GramActivity.class);
	}

	@Test
	public void emailSignInSavesTheUserAndOpensProfileEdit() throws Exception {
		String email = newEmail();
		server.addUser(email, "secret", "Mail");
		SignInActivity signIn = launch();
		signInWith(signIn, email, "secret");
		// Email sign-in is saved with login type "0".
		assertEquals(email, user().getEmail());
		assertEquals("0", user().getLoginType());
		assertFalse(user().getAccessToken().isEmpty());
		started(signIn, ProfileEditActivity.class);
	}

	@Test
	public void signInPromptsSendNothingAndServerRefusalsShow() throws Exception {
		String email = newEmail();
		server.addUser(email, "secret", "Mail");
		// Call counts are read first, so the checks below prove that none of the refused prompts
		// reached the server.
		int logins = server.callCount("login"), signUps = server.callCount("doSignUp");
		SignInActivity signIn = launch();
		type(signIn, R.id.signinEditTextUserName, "not-an-email");
		type(signIn, R.id.signinEditTextPassword, "secret");
		click(signIn, R.id.signinButtonSignin);
		assertEquals("Please enter valid email", toast());
		type(signIn, R.id.signinEditTextUserName, email);
		type(signIn, R.id.signinEditTextPassword, "");
		click(signIn, R.id.signinButtonSignin);
		assertEquals("Please enter password", toast());
		// Ticking the account box switches the form to create-account, which uses the confirm
		// field whose mismatch is checked next.
		click(signIn, R.id.checkBoxAccount);
		type(signIn, R.id.signinEditTextPassword, "one");
		type(signIn, R.id.signinEditTextConfirmePassword, "two");
		click(signIn, R.id.signinButtonSignin);
		assertEquals(text(R.string.promtPasswordConflict), toast());
		// request stays null because each prompt stopped the click before any call was made.
		assertNull(signIn.request);
		assertEquals(logins, server.callCount("login"));
		assertEquals(signUps, server.callCount("doSignUp"));

		// the server refuses a taken email and a wrong password with its message
		type(signIn, R.id.signinEditTextConfirmePassword, "one");
		// With matching passwords, the create-account call goes out for an email the server
		// already holds.
		click(signIn, R.id.signinButtonSignin);
		answer(signIn);
		assertEquals("This email is already registered.", toast());
		// Unticking returns the form to plain sign-in, now with a wrong password.
		click(signIn, R.id.checkBoxAccount);
		type(signIn, R.id.signinEditTextPassword, "wrong");
		click(signIn, R.id.signinButtonSignin);
		answer(signIn);
		assertEquals("The password is wrong.", toast());
		// Neither refusal saved a user or left the screen.
		assertNull(user());
		assertFalse(signIn.isFinishing());
	}

	@Test
	public void createAccountOnSignInAndOnSignUp() throws Exception {
		String email = newEmail();
		SignInActivity signIn = launch();
		// The button's label follows the check box.
		click(signIn, R.id.checkBoxAccount);
		assertEquals(text(R.string.creatAccount), ((android.widget.TextView) signIn
				.findViewById(R.id.signinButtonSignin)).getText().toString());
		type(signIn, R.id.signinEditTextUserName, email);
		type(signIn, R.id.signinEditTextPassword, "new1");
		type(signIn, R.id.signinEditTextConfirmePassword, "new1");
		click(signIn, R.id.signinButtonSignin);
		answer(signIn);
		assertEquals(email, user().getEmail());
		started(signIn, ProfileEditActivity.class);

		email = newEmail();
		SignUpActivity signUp = signUpScreen();
		type(signUp, R.id.signupEditTextName, "Ann Lee");
		type(signUp, R.id.signupEditTextEmail, email);
		type(signUp, R.id.signupEditTextPassword, "new2");
		type(signUp, R.id.signupEditTextConfirmPassword, "new2");
		click(signUp, R.id.signUpButtonSignUp);
		answer(signUp);
		assertEquals(email, user().getEmail());
		assertEquals("Ann Lee", user().getName());
		// A sign-up goes straight to the editor, while a sign-in on the sign-in screen opens
		// profile edit.
		started(signUp, GramActivity.class);
		assertTrue(signUp.isFinishing());
	}

	@Test
	public void forgotPasswordSendsTheTypedEmail() throws Exception {
		String email = newEmail();
		server.addUser(email, "lost", "Forgot");
		int requests = server.callCount("forgotPassword");
		SignInActivity signIn = launch();
		click(signIn, R.id.signinTextViewForgot);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Positive with the field empty only shows the prompt toast; the count check shows no
		// reset request was sent.
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(text(R.string.promtEmail), toast());
		assertEquals(requests, server.callCount("forgotPassword"));

		click(signIn, R.id.signinTextViewForgot);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(email);
		// The dialog's view is the EditText itself, filled with the email above, so positive now
		// sends that address.
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		answer(signIn);
		assertTrue(server.passwordResets().contains(email));
		assertEquals(text(R.string.passwordSent), toast());
	}

	/** Signs in on the screen through the provider behind the button; answers the user saved. */
	static UserInfo viaProvider(BaseActivity screen, int button) throws Exception {
		click(screen, button);
		// The button starts the provider screen for a result; the shadow records the intent
		// instead of running it.
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		// The provider activity is built from the recorded intent's class, so one helper serves
		// every provider.
		Activity provider = Robolectric.buildActivity(
				Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class),
				request.intent).setup().get();
		// The Facebook screen needs its login button pressed, after closing any session an earlier
		// round left open.
		if (provider instanceof FacebookSignInActivity) {
			if (Session.getActiveSession().isOpened()) {
				Session.getActiveSession().close();
			}
			click(provider, R.id.login_button);
		}
		// Advances the looper by 3 s so the provider's delayed work can finish and set its result.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(provider.isFinishing());
		// Hands the provider's result code and intent back to the screen, as the system would.
		shadowOf(screen).receiveResult(request.intent, shadowOf(provider).getResultCode(),
				shadowOf(provider).getResultIntent());
		// Only a result that led the screen to send a server request has an answer to wait for; a
		// failed sign-in may send none.
		if (screen.request != null) {
			answer(screen);
		}
		return user();
	}

	@Test
	public void googleFacebookTwitterSignInReachDoLoginVia() throws Exception {
		// Each provider gets an account before its button is pressed. The ids and names are what
		// the test expects back in UserInfo.
		Plus.setAccount("gina@example.com", "g-1", "Gina", 1);
		Session.setAccount("f-1", "Fred Fox", "Fred", "male");
		T4JTwitterLoginActivity.setAccount("t-1", "Tom", "M");
		int[] buttons = {R.id.textViewGoogle, R.id.textViewFacebook, R.id.textViewTwitter};
		// Login types follow the button order: "3" for Google, "1" for Facebook, "2" for Twitter.
		String[] types = {"3", "1", "2"}, names = {"Gina", "Fred Fox", "Tom"};
		for (int i = 0; i < 3; i++) {
			// Each round starts signed out, so launch shows the sign-in screen instead of moving
			// on.
			ExpressGram.getInstance().clearSession();
			SignInActivity signIn = launch();
			UserInfo user = viaProvider(signIn, buttons[i]);
			assertEquals(types[i], user.getLoginType());
			assertEquals(names[i], user.getName());
			started(signIn, ProfileEditActivity.class);
			// The same provider is then used from the sign-up screen, which continues to the
			// editor instead.
			SignUpActivity signUp = signUpScreen();
			assertEquals(types[i], viaProvider(signUp, buttons[i]).getLoginType());
			started(signUp, GramActivity.class);
		}
		ExpressGram.getInstance().clearSession();
		// The Google account also carries its email into the saved user.
		assertEquals("gina@example.com", viaProvider(launch(), R.id.textViewGoogle).getEmail());

		ExpressGram.getInstance().clearSession();
		// A Twitter account set to nulls makes the sign-in fail: no user is saved and the failure
		// toast shows.
		T4JTwitterLoginActivity.setAccount(null, null, null);
		assertNull(viaProvider(launch(), R.id.textViewTwitter));
		assertEquals("Sign in failed", toast());
	}

	@Test
	public void skipOpensTheEditorAndIsRemembered() {
		SignInActivity signIn = launch();
		click(signIn, R.id.signinTextViewSkip);
		assertTrue(signIn.isFinishing());
		started(signIn, GramActivity.class);
		// Skip is stored under key_skip. Because of it, a later launch finishes straight into the
		// editor.
		assertTrue(PrefsStore.getBoolean("key_skip", false));
		SignInActivity again = launch();
		assertTrue(again.isFinishing());
		started(again, GramActivity.class);
	}
}
