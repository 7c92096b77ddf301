/*
 * Drives the Home screen under Robolectric against a locally started server, with a user signed in
 * through GkQuizTest.signIn. The first test taps Hindi and follows the restart into a second Home,
 * then into the quiz list. The second test walks through the first-launch mode dialog, the online
 * button, and a relaunch with no active network. Both tests check the "language" and "online"
 * preferences these controls write and the screens they open.
 */
package com.weldazo.zalrira.josh.gkquiz;

import static com.weldazo.zalrira.josh.gkquiz.GkQuizTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.weldazo.zalrira.josh.model.ItemModelCat;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home's language and mode switches. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Preferences returned by the sign-in helper. Tests read "language" and "online" from it and
	 * write "session" and "uuid" into it.
	 */
	SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		// Turns off dalvik's CloseGuard so resources the screens leave open are not reported
		// during the run.
		dalvik.system.CloseGuard.setEnabled(false);
		LocalServer.start();
		LocalServer.applySettings();
		prefs = GkQuizTest.signIn();
	}

	@After
	public void tearDown() throws Exception {
		// Stops the server started in setUp, so the next test starts its own.
		Screens.stopServer();
	}

	@Test
	public void hindiRestartsHomeInHindiAndTheQuizListFollows() {
		// setup() runs create, start and resume, so Home's buttons are live before the click.
		Activity home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.hindi).performClick();
		// Choosing Hindi finishes this Home and stores "hindi" before the replacement Home is
		// taken from Screens.next.
		assertTrue(home.isFinishing());
		assertEquals("hindi", prefs.getString("language", null));
		Activity hindiHome = Screens.next();
		assertTrue(hindiHome instanceof Home);

		// Tapping the language already chosen does nothing.
		hindiHome.findViewById(R.id.hindi).performClick();
		// The second tap on the language already chosen starts no activity, so the queue of
		// started activities is empty.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		hindiHome.findViewById(R.id.gk_quizzes_layout).performClick();
		Activity quizzes = Screens.next();
		row(quizzes, R.id.lv_quizzes, "इतिहास");
		ListView lv = (ListView) quizzes.findViewById(R.id.lv_quizzes);
		// Every category in the adapter must carry "hindi", not only the row found above, so one
		// English row fails the test.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			assertEquals("hindi", ((ItemModelCat) lv.getAdapter().getItem(i)).getLanguage());
		}
	}

	@Test
	public void modeFromTheFirstLaunchDialogTheButtonsAndNoNetwork() throws Exception {
		// An empty "session" makes this launch a first launch, so Home shows the mode dialog read
		// just below.
		prefs.edit().putString("session", "").commit();
		Activity home = Robolectric.buildActivity(Home.class).setup().get();
		Dialog mode = ShadowDialog.getLatestDialog();
		mode.findViewById(R.id.radioOffline).performClick();
		mode.findViewById(R.id.submit).performClick();
		assertEquals("no", prefs.getString("online", null));
		home.findViewById(R.id.challenges_layout).performClick();
		// In offline mode, tapping Challenges only shows this toast.
		assertEquals("You can not play 'Challenges' in Offline mode", ShadowToast.getTextOfLatestToast());

		home.findViewById(R.id.online).performClick();
		assertEquals("yes", prefs.getString("online", null));
		home.findViewById(R.id.challenges_layout).performClick();
		// After Online is chosen, the same tap opens ChallangeAndFunActivity.
		assertTrue(Screens.next() instanceof ChallangeAndFunActivity);
		Screens.drainTasks(); // its list task, before the network goes

		// With no network a new launch is forced offline and told so.
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes ConnectivityManager report no connection for the rest of the
		// test.
		shadowOf(cm).setActiveNetworkInfo(null);
		prefs.edit().putString("uuid", "u2").commit();
		Robolectric.buildActivity(Home.class).setup();
		// "online" was "yes", but a launch without a network rewrites it to "no" and shows the
		// offline toast.
		assertEquals("no", prefs.getString("online", null));
		assertEquals("You are playing in offline mode", ShadowToast.getTextOfLatestToast());
	}
}
