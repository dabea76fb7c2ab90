/*
 * Drives the profile flows end to end under Robolectric, against a stub API server that setUp
 * starts before every test. The helpers chain the screens. editor() goes through the launcher to
 * the editor. mainMenu and profile open the editor's menu and then the profile screen for request
 * 888, and accountMenu and changePassword go one step further. signedIn saves a session first, so
 * the launcher passes straight to the editor. Shared steps such as launch, next, click, type,
 * answer and toast come from AccountsTest, and tests read the saved account back through user().
 */
package com.sybero.gram;

import static com.sybero.gram.AccountsTest.answer;
import static com.sybero.gram.AccountsTest.click;
import static com.sybero.gram.AccountsTest.launch;
import static com.sybero.gram.AccountsTest.newEmail;
import static com.sybero.gram.AccountsTest.next;
import static com.sybero.gram.AccountsTest.press;
import static com.sybero.gram.AccountsTest.signInWith;
import static com.sybero.gram.AccountsTest.started;
import static com.sybero.gram.AccountsTest.text;
import static com.sybero.gram.AccountsTest.toast;
import static com.sybero.gram.AccountsTest.type;
import static com.sybero.gram.AccountsTest.user;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ppierson.t4jtwitterlogin.T4JTwitterLoginActivity;
import com.sybero.gram.util.PrefsStore;

import java.io.File;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.ApiServer;

/** Profile, main menu, change password, sign out and version check, through the editor. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/**
	 * Stub API server of the current test; helpers register users on it and tests count its calls
	 * by name.
	 */
	ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.start();
	}

	/** Saves the login data of a new email account, as a sign-in does. */
	String signedIn(String password) {
		String email = newEmail();
		// addUser registers the address with the given password and a fixed name, and its toString
		// is saved as the session, so the next launch finds a signed-in user without any sign-in
		// screen.
		ExpressGram.getInstance().saveUserInfo(server.addUser(email, password, "Sam").toString());
		return email;
	}

	/** The editor the launcher opens for a saved session or, without one, after skip. */
	static GramActivity editor() {
		SignInActivity signIn = launch();
		// With a saved session, launch already finishes the sign-in screen and starts the editor;
		// only without one does the skip link need a click.
		if (!signIn.isFinishing()) {
			click(signIn, R.id.signinTextViewSkip);
		}
		GramActivity editor = next(signIn, GramActivity.class);
		// Runs what the editor posted to the main looper while starting, so that work is done
		// before the caller looks at its dialogs or menu.
		shadowOf(Looper.getMainLooper()).idle();
		return editor;
	}

	/** The editor's main menu (help button). */
	static AlertDialog mainMenu(GramActivity editor) {
		click(editor, R.id.header_imageview_right);
		// The menu is an AlertDialog, so the latest one Robolectric recorded is the one this click
		// opened.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The profile screen, from the editor's main menu (request 888). */
	static ProfileActivity profile(GramActivity editor) {
		AlertDialog menu = mainMenu(editor);
		// Item 0 reads Profile only when a session is saved; without one it is the sign-in entry,
		// as mainMenuSignInForArtwork checks.
		assertEquals(text(R.string.profile), shadowOf(menu).getItems()[0]);
		shadowOf(menu).clickOnItem(0);
		// The editor starts the profile for a result, so the request is read back and its intent
		// is used to build and fully start the screen the test drives.
		ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(888, request.requestCode);
		return org.robolectric.Robolectric.buildActivity(ProfileActivity.class, request.intent).setup().get();
	}

	/** The profile screen's menu. */
	static AlertDialog accountMenu(ProfileActivity profile) {
		click(profile, R.id.header_imageview_right);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Picks the date in the date picker the click opened. */
	static void pickDate(int year, int month, int day) {
		// The latest dialog is the picker the previous click opened; updateDate and then the
		// positive button set the date as a user would.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 4 is May and month 0 is January.
		picker.updateDate(year, month, day);
		press(picker, DialogInterface.BUTTON_POSITIVE);
	}

	static String shown(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void profileEditAfterSignInSavesAndOpensTheEditor() throws Exception {
		String email = newEmail();
		server.addUser(email, "secret", "Pat");
		SignInActivity signIn = launch();
		signInWith(signIn, email, "secret");
		ProfileEditActivity edit = next(signIn, ProfileEditActivity.class);
		assertEquals("Pat", shown(edit, R.id.profileEditTextName));
		click(edit, R.id.profileTextViewDob);
		pickDate(1990, 4, 17);
		// Day 17 of month 4 (May) 1990 is expected on the edit screen as 17/05/1990, day first.
		assertEquals("17/05/1990", shown(edit, R.id.profileTextViewDob));
		click(edit, R.id.profileRadioFemale);
		type(edit, R.id.profileEditTextCountry, "Canada");
		click(edit, R.id.profileTextViewSave);
		answer(edit);
		// The saved account is read only after answer(edit) has run; the female radio button is
		// stored as F.
		assertEquals("17/05/1990", user().getDob());
		assertEquals("F", user().getGender());
		assertEquals("Canada", user().getCountry());
		assertEquals(email, user().getEmail());
		// After the save the next screen is the editor, and its menu now starts with Profile
		// because a session exists.
		assertEquals(text(R.string.profile), shadowOf(mainMenu(next(edit, GramActivity.class))).getItems()[0]);
	}

	@Test
	public void mainMenuSignInForArtworkStartsTheServiceAndReturns() throws Exception {
		GramActivity editor = editor();
		AlertDialog menu = mainMenu(editor);
		// No session is saved in this test, so item 0 offers sign-in.
		assertEquals(text(R.string.signIn), shadowOf(menu).getItems()[0]);
		shadowOf(menu).clickOnItem(0);
		SignInActivity signIn = next(editor, SignInActivity.class);
		// The editor opens sign-in with FLAG_ARTWORK, and in that mode the screen stays open and
		// hides its skip link.
		assertEquals(SignInActivity.FLAG_ARTWORK, signIn.getIntent().getIntExtra("flag", 0));
		assertFalse(signIn.isFinishing());
		assertEquals(View.GONE, signIn.findViewById(R.id.signinTextViewSkip).getVisibility());

		String email = newEmail();
		server.addUser(email, "art", "Art");
		// Clears the services started earlier, so getNextStartedService below returns the one this
		// sign-in starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		signInWith(signIn, email, "art");
		assertEquals(email, user().getEmail());
		assertTrue(signIn.isFinishing());
		// In artwork mode a sign-in starts no activity; it finishes back to the editor and starts
		// the artwork download service instead.
		assertNull(shadowOf(signIn).getNextStartedActivity());
		assertEquals("action_dwonload_artwork",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
	}

	@Test
	public void profileShowsAndSavesAndItsMenuOffersPasswordAndSignOut() throws Exception {
		String email = signedIn("pw");
		ProfileActivity profile = profile(editor());
		assertEquals("Sam", shown(profile, R.id.profileEditTextName));
		assertEquals(email, shown(profile, R.id.profileTextViewEmail));
		type(profile, R.id.profileEditTextName, "Sam Poe");
		click(profile, R.id.profileTextViewDob);
		pickDate(2001, 0, 2);
		// January 2, 2001 (month 0, day 2) is expected on the profile screen as 01/02/2001.
		assertEquals("01/02/2001", shown(profile, R.id.profileTextViewDob));
		click(profile, R.id.profileTextViewSave);
		answer(profile);
		assertEquals(text(R.string.profileSaved), toast());
		assertEquals("Sam Poe", user().getName());
		assertEquals("01/02/2001", user().getDob());
		// An email account's menu lists change password and then sign out; a provider account's
		// menu lists sign out alone, as the sign-out test checks.
		assertArrayEquals(new CharSequence[] {text(R.string.changePassword), text(R.string.sign_out_button_name)},
				shadowOf(accountMenu(profile)).getItems());
	}

	/** The change password screen, from the profile screen's menu. */
	static ChangePasswordActivity changePassword(ProfileActivity profile) {
		// For an email account item 0 is change password.
		shadowOf(accountMenu(profile)).clickOnItem(0);
		return next(profile, ChangePasswordActivity.class);
	}

	/**
	 * Fills the three fields in order and taps save; an empty string leaves a field blank so that
	 * its prompt can be tested.
	 */
	static void submitPasswords(ChangePasswordActivity change, String current, String changed, String confirm) {
		type(change, R.id.editTextCurrentPassword, current);
		type(change, R.id.editTextNewPassword, changed);
		type(change, R.id.editTextConfirmePassword, confirm);
		click(change, R.id.textViewSave);
	}

	@Test
	public void changePasswordIsCheckedByTheServer() throws Exception {
		signedIn("old");
		ProfileActivity profile = profile(editor());
		ChangePasswordActivity change = changePassword(profile);
		submitPasswords(change, "old", "new", "new");
		answer(change);
		assertEquals(text(R.string.passwordChanged), toast());
		assertTrue(change.isFinishing());

		// The first change made new the current password on the server, so this attempt, still
		// giving old, is refused: the server's message is toasted and the screen stays open.
		change = changePassword(profile);
		submitPasswords(change, "old", "newer", "newer");
		answer(change);
		assertEquals("The current password is wrong.", toast());
		assertFalse(change.isFinishing());
	}

	@Test
	public void changePasswordPromptsSendNothing() {
		signedIn("old");
		ChangePasswordActivity change = changePassword(profile(editor()));
		// Call count taken before the submissions; every prompt below must be raised before any
		// request, so the count must not move.
		int requests = server.callCount("changePassword");
		// The checks run in order (current, new, confirm, then match), and each case fills the
		// earlier fields so that exactly one check fails.
		submitPasswords(change, "", "new", "new");
		assertEquals(text(R.string.enterCurrentPass), toast());
		submitPasswords(change, "old", "", "new");
		assertEquals(text(R.string.enterNewPass), toast());
		submitPasswords(change, "old", "new", "");
		assertEquals(text(R.string.enterConfirmePass), toast());
		submitPasswords(change, "old", "new", "other");
		assertEquals(text(R.string.passMismatch), toast());
		assertEquals(requests, server.callCount("changePassword"));
	}

	@Test
	public void signOutClearsTheSessionAndClosesTheEditor() throws Exception {
		// Sets the account the Twitter login returns, then signs in through that provider's
		// button, so the session belongs to a provider account.
		T4JTwitterLoginActivity.setAccount("t-9", "Tess", "F");
		AccountsTest.viaProvider(launch(), R.id.textViewTwitter);
		File artwork = new File(RuntimeEnvironment.getApplication().getFilesDir(), "artwork");
		// Creates an artwork folder with a packs subfolder and records it under the pref key that
		// sign-out reads, so the test can see the folder deleted.
		new File(artwork, "packs").mkdirs();
		PrefsStore.putString("download_direcotry", artwork.getPath());
		GramActivity editor = editor();
		ProfileActivity profile = profile(editor);
		AlertDialog menu = accountMenu(profile);
		// A provider account's menu has no change password entry, so sign out is item 0.
		assertArrayEquals(new CharSequence[] {text(R.string.sign_out_button_name)}, shadowOf(menu).getItems());
		shadowOf(menu).clickOnItem(0);
		// LogoutTask runs on AsyncTask's serial executor: wait for it, then deliver its end
		FutureTask<Void> after = new FutureTask<Void>(() -> null);
		// The serial executor runs tasks one at a time in submission order, so once this empty
		// task has run, the LogoutTask queued before it has finished its background work; the
		// 10-second timeout stops a stuck task from hanging the test.
		AsyncTask.SERIAL_EXECUTOR.execute(after);
		after.get(10, TimeUnit.SECONDS);
		// Delivers the task's post-execute step, which was queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(user());
		assertEquals("", ExpressGram.getInstance().getAccessToken());
		assertFalse(artwork.exists());
		assertTrue(profile.isFinishing());
		// The profile answers request 888 with RESULT_OK and starts sign-in itself; delivering
		// that result to the editor makes the editor finish too.
		assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
		Intent signIn = started(profile, SignInActivity.class);
		shadowOf(editor).receiveResult(profile.getIntent(), Activity.RESULT_OK, null);
		assertTrue(editor.isFinishing());
		// With no session saved, the new sign-in screen stays open instead of passing straight to
		// the editor.
		assertFalse(org.robolectric.Robolectric.buildActivity(SignInActivity.class, signIn).setup().get().isFinishing());
	}

	@Test
	public void versionCheckShowsTheForcedOrTheOptionalDialog() {
		// the app is version 1: forced at or below forceUpdateVersionCode, else optional when newer
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// With force level 1, the app's version 1 is at or below it, so the forced dialog shows,
		// and its negative button closes the editor.
		server.setVersionInfo(2, 1, "2.0", "Optional update.", "Forced update.");
		GramActivity editor = editor();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Forced update."));
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(editor.isFinishing());

		// With force level 0, version 1 is above the force level while version 2 is newer, so only
		// the optional dialog shows; its negative button reads Later and leaves the editor open.
		server.setVersionInfo(2, 0, "2.0", "Optional update.", "Forced update.");
		editor = editor();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Optional update."));
		assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(editor.isFinishing());

		// the optional answer saved the check time: no new check within the interval
		int checks = server.callCount("doVersionCheck");
		// A third launch straight away must leave the doVersionCheck call count where it was.
		editor();
		assertEquals(checks, server.callCount("doVersionCheck"));
	}
}
