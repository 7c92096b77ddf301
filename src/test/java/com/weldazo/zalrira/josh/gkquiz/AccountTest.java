/*
 * Drives the account screens end to end under Robolectric against LocalServer. Each test opens
 * LoginOptions, EditName, UserInfo or Settings, types into fields with fill and clicks buttons. It
 * then checks the toast, the next screen, the mylogin_Prefs values, the userinfo row in
 * MoodleApplication.db and the users the server holds. The server is started before each test and
 * stopped after it, and the Facebook local account is cleared so no test inherits another's login.
 * In the userinfo cursor, column 0 is the name, 1 the email and 6 the nickname.
 */
package com.weldazo.zalrira.josh.gkquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Base64;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.weldazo.zalrira.josh.util.Constant;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Account jobs run from LoginOptions (or Settings) against the local server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void startServer() throws Exception {
		LocalServer.start();
		LocalServer.applySettings();
	}

	@After
	public void stopServer() throws Exception {
		Screens.stopServer();
		// Clearing all three values keeps a profile set by
		// facebookSignInStoresTheProfileAndOpensEditName from signing in a later test.
		Facebook.setLocalAccount(null, null, null);
	}

	/**
	 * A valid sign-up must do three things: create the user on the server, leave the signed-in
	 * prefs and userinfo row on the phone, and open EditName.
	 */
	@Test
	public void signUpByEmailStoresTheUserOnServerAndPhoneThenOpensEditName() {
		Activity signUp = from(R.id.signup_with_email);
		fill(signUp, R.id.name, "Asha Rao", R.id.email, "asha@example.in", R.id.mobile, "9876543210",
				R.id.pass, "secret1", R.id.confirm_pass, "secret1");
		signUp.findViewById(R.id.login_btn).performClick();

		assertTrue(Screens.next() instanceof EditName);
		// The server keys its users by email, so a lookup by the typed address finds the stored
		// name.
		assertEquals("Asha Rao", LocalServer.users().get("asha@example.in").get("name"));
		assertSignedIn("Asha Rao", "asha@example.in", "myjosh");
	}

	@Test
	public void signInLetsAKnownUserInAndRefusesAWrongPassword() throws Exception {
		// The user is created through the server's sign-up URL rather than through the app, so
		// only the sign-in path is under test.
		serverHasUser("ravi@example.in", "Ravi", "secret1");
		Activity signIn = from(R.id.signup_with_myjosh);
		fill(signIn, R.id.email, "ravi@example.in", R.id.pass, "wrong12");
		signIn.findViewById(R.id.login_btn).performClick();
		final String refused = signIn.getString(R.string.credentials_not_matching);
		// The refusal comes back from the server, so the test waits for the toast instead of
		// reading it at once.
		Screens.waitUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
		// A refused sign-in must not set login_status.
		assertFalse(prefs().getBoolean("login_status", false));

		// Only the password field is retyped; the email typed before stays in place.
		fill(signIn, R.id.pass, "secret1");
		signIn.findViewById(R.id.login_btn).performClick();
		assertTrue(Screens.next() instanceof EditName);
		assertSignedIn("Ravi", "ravi@example.in", "myjosh");
	}

	@Test
	public void forgotPasswordClosesForAKnownEmailAndShowsTheServersAnswerForAnUnknownOne() throws Exception {
		serverHasUser("meena@example.in", "Meena", "secret1");
		Activity signIn = from(R.id.signup_with_myjosh);
		signIn.findViewById(R.id.forgot_btn).performClick();
		Activity forgot = Screens.next();

		// An unknown email first: the server's own text is shown and the screen stays open so the
		// user can correct it.
		fill(forgot, R.id.email, "nobody@example.in");
		forgot.findViewById(R.id.login_btn).performClick();
		Screens.waitUntil(() -> "This email id is not registered with us".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(forgot.isFinishing());

		fill(forgot, R.id.email, "meena@example.in");
		forgot.findViewById(R.id.login_btn).performClick();
		// A known email closes the screen, and the toast then shows the app's check-your-mail
		// string.
		Screens.waitUntil(forgot::isFinishing);
		assertEquals(forgot.getString(R.string.check_mail_id_for_password), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmailEndingInASpaceSignsUpSignsInAndGetsItsPasswordSent() {
		Activity signUp = from(R.id.signup_with_email);
		fill(signUp, R.id.name, "Neha", R.id.email, "neha@example.in ", R.id.mobile, "9876543210",
				R.id.pass, "secret1", R.id.confirm_pass, "secret1");
		signUp.findViewById(R.id.login_btn).performClick();
		assertTrue(Screens.next() instanceof EditName);
		assertSignedIn("Neha", "neha@example.in", "myjosh");

		Activity signIn = from(R.id.signup_with_myjosh);
		// Signing in with the same spaced address must match the trimmed account created above.
		fill(signIn, R.id.email, "neha@example.in ", R.id.pass, "secret1");
		signIn.findViewById(R.id.login_btn).performClick();
		assertTrue(Screens.next() instanceof EditName);

		// A fresh LoginOptions opens sign-in, whose forgot button leads to the screen returned
		// next.
		from(R.id.signup_with_myjosh).findViewById(R.id.forgot_btn).performClick();
		Activity forgot = Screens.next();
		fill(forgot, R.id.email, "neha@example.in ");
		forgot.findViewById(R.id.login_btn).performClick();
		Screens.waitUntil(forgot::isFinishing);
	}

	@Test
	public void backLeavesEditName() {
		Activity editName = Robolectric.buildActivity(EditName.class).setup().get();
		// Both the down and the up event are sent so the back key forms a complete press.
		editName.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		editName.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(editName.isFinishing());
	}

	@Test
	public void facebookSignInStoresTheProfileAndOpensEditName() {
		// The profile (name, id, email) is in place before LoginOptions opens, so clicking the
		// Facebook button signs in without further input.
		Facebook.setLocalAccount("Kiran Das", "4242", "kiran@example.in");
		// from returns LoginOptions itself for this button; the EditName screen is taken from
		// Screens.next below.
		from(R.id.login_with_fb);

		assertTrue(Screens.next() instanceof EditName);
		assertSignedIn("Kiran Das", "kiran@example.in", "facebook");
		// The thumbnail URL is built from the profile id, so id 4242 ends it with
		// /4242/picture?type=normal.
		assertTrue(prefs().getString("fb_thumbnail", "").endsWith("/4242/picture?type=normal"));
	}

	@Test
	public void nicknameIsSavedByEditNameAndProfileAndABlankOneIsRefused() {
		// EditName and UserInfo work on an existing userinfo row, so one is inserted first; "no
		// data" fills the unused columns.
		MoodleApplication.db.insertGeneralInfo("Asha Rao", "asha@example.in", "no data", "no data", "01 Jan 2024",
				"no data", "no data");
		Activity editName = Robolectric.buildActivity(EditName.class).setup().get();
		// Two spaces count as blank, so the check must trim before testing for empty.
		fill(editName, R.id.name, "  ");
		editName.findViewById(R.id.login_btn).performClick();
		assertEquals("nickname can not be empty", ShadowToast.getTextOfLatestToast());
		// No activity started means a refused nickname keeps the user on EditName.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		fill(editName, R.id.name, "Ace");
		editName.findViewById(R.id.login_btn).performClick();
		Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Home.class.getName(), home.getComponent().getClassName());
		assertEquals("Ace", prefs().getString("displayname", ""));
		// The nickname is written in two places, prefs displayname and column 6 of userinfo, and
		// both must agree.
		assertEquals("Ace", nickname());

		Activity profile = Robolectric.buildActivity(UserInfo.class).setup().get();
		// The edit button shows the edit box already filled with the current nickname.
		profile.findViewById(R.id.edit).performClick();
		assertEquals("Ace", text(profile, R.id.edit_box));
		fill(profile, R.id.edit_box, "");
		profile.findViewById(R.id.edit_save).performClick();
		assertEquals("nickname can not be empty", ShadowToast.getTextOfLatestToast());
		fill(profile, R.id.edit_box, "Champ");
		profile.findViewById(R.id.edit_save).performClick();
		assertEquals("Champ", nickname());
		assertEquals("Champ", prefs().getString("displayname", ""));
		// After saving, the profile's nickname label shows the new value without reopening the
		// screen.
		assertEquals("Champ", text(profile, R.id.nickname));
	}

	@Test
	public void signOutClearsTheAccountAndRestartsTheSplash() {
		MoodleApplication.db.insertGeneralInfo("Asha Rao", "asha@example.in", "Ace", "no data", "01 Jan 2024",
				"no data", "no data");
		MoodleApplication.dbother.insertRowChallange("Weekly 1", "55", "english", "yes", "80");
		// The user is signed in with a stored challenge row, so sign-out has both prefs and
		// database rows to clear.
		prefs().edit().putBoolean("login_status", true).putString("displayname", "Ace").commit();

		Activity settings = Robolectric.buildActivity(Settings.class).setup().get();
		settings.findViewById(R.id.signout).performClick();

		Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Sign-out restarts at NewsWelcomeActivity rather than going back to a login screen.
		assertEquals(NewsWelcomeActivity.class.getName(), splash.getComponent().getClassName());
		assertFalse(prefs().getBoolean("login_status", true));
		// The display name falls back to "Guest" rather than being removed.
		assertEquals("Guest", prefs().getString("displayname", ""));
		assertEquals(0, MoodleApplication.db.retriveUserData().getCount());
		// Stored challenges are cleared too, so a later user does not see the previous user's
		// played quizzes.
		assertTrue(MoodleApplication.dbother.retriveAllChallange("english").isEmpty());
	}

	/** The checks SignUpEmail makes before sending, the shared email check last; each shows its message. */
	@Test
	public void signUpChecksRefuseBadInputWithTheirMessages() {
		Activity signUp = from(R.id.signup_with_email);
		String[][] cases = {
				{ "", "a@b.in", "9876543210", "secret1", "secret1", "Name should not be empty" },
				{ "Asha", "", "9876543210", "secret1", "secret1", "Email should be not empty" },
				{ "Asha", "a@b.in", "987654321", "secret1", "secret1", "Phone number should contain 10 digits" },
				{ "Asha", "a@b.in", "9876543210", "12345", "12345", "Password should contain atleast 6 characters" },
				{ "Asha", "a@b.in", "9876543210", "secret1", "secret2", "Password did not match" },
				{ "Asha", "abc", "9876543210", "secret1", "secret1", signUp.getString(R.string.email_address_should_have_at_symbol) },
				{ "Asha", "a@b", "9876543210", "secret1", "secret1", signUp.getString(R.string.email_address_should_have_dot) },
				{ "Asha", "a@b.c", "9876543210", "secret1", "secret1", signUp.getString(R.string.email_address_not_have_valid_format) },
				{ "Asha", ".a@b.in", "9876543210", "secret1", "secret1", signUp.getString(R.string.email_address_dont_start_with_dot) },
				{ "Asha", "www.a@b.in", "9876543210", "secret1", "secret1", signUp.getString(R.string.email_address_dont_start_with_www) },
				{ "Asha", "a b@c.in", "9876543210", "secret1", "secret1", signUp.getString(R.string.email_address_not_have_valid_format) } };
		for (String[] c : cases) {
			fill(signUp, R.id.name, c[0], R.id.email, c[1], R.id.mobile, c[2], R.id.pass, c[3], R.id.confirm_pass, c[4]);
			signUp.findViewById(R.id.login_btn).performClick();
			// The email is passed as the assertion message so a failure names the row that failed.
			assertEquals(c[1], c[5], ShadowToast.getTextOfLatestToast());
		}
		// No refused case may reach the server.
		assertTrue(LocalServer.users().isEmpty());
	}

	/** Opens LoginOptions, clicks the given button and brings up the screen it opens (if any). */
	private static Activity from(int button) {
		LoginOptions options = Robolectric.buildActivity(LoginOptions.class).setup().get();
		options.findViewById(button).performClick();
		// The Facebook button opens no screen of its own from the click, so the options screen is
		// returned and the caller collects EditName.
		return button == R.id.login_with_fb ? options : Screens.next();
	}

	/** Types into EditTexts: id, text, id, text, ... */
	private static void fill(Activity a, Object... idsAndTexts) {
		// Arguments come in id/text pairs. An odd count runs past the end of the array, and a
		// non-EditText id fails the cast.
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((EditText) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static SharedPreferences prefs() {
		// The file name and MODE_PRIVATE match the store the app reads, so values written here are
		// seen by the activities.
		return RuntimeEnvironment.getApplication().getSharedPreferences("mylogin_Prefs", Context.MODE_PRIVATE);
	}

	private static String nickname() {
		Cursor c = MoodleApplication.db.retriveUserData();
		c.moveToFirst();
		// moveToFirst is not checked, so a userinfo row must exist before this is called.
		return c.getString(6);
	}

	private static void assertSignedIn(String name, String email, String src) {
		SharedPreferences p = prefs();
		assertTrue(p.getBoolean("login_status", false));
		assertEquals(name, p.getString("username", ""));
		assertEquals(email, p.getString("email_id", ""));
		assertEquals(src, p.getString("login_src", ""));
		// Sign-in must write both prefs and the first userinfo row; this checks the row's name and
		// email columns.
		Cursor c = MoodleApplication.db.retriveUserData();
		assertTrue(c.moveToFirst());
		assertEquals(name, c.getString(0));
		assertEquals(email, c.getString(1));
	}

	/** Signs a user up on the server as the app would (password sent Base64.DEFAULT). */
	private static void serverHasUser(String email, String name, String password) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Constant.EMAIL_SIGNUP_NEW_URL).openConnection();
		c.setDoOutput(true);
		// The password is Base64-encoded with the DEFAULT flag and then URL-encoded. The encoding
		// can contain '+', '/', '=' and a line break, which form decoding would otherwise change.
		c.getOutputStream().write(("email=" + email + "&name=" + name + "&passw="
				+ URLEncoder.encode(Base64.encodeToString(password.getBytes(), Base64.DEFAULT), "UTF-8")).getBytes());
		// Reading the response code sends the request; 200 together with the server's new key
		// confirms the user exists before the test goes on.
		assertEquals(200, c.getResponseCode());
		assertTrue(LocalServer.users().containsKey(email));
	}
}
