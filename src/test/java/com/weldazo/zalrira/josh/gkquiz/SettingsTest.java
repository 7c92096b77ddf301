/*
 * Robolectric tests of the Settings screen. Each row is checked through the intent its click
 * starts, and the push toggle is checked through its round trip to the local server and GCM. The
 * tests also cover the sound toggle's stored value and the push toggle's behaviour when offline.
 * Each test gets a freshly started server with the app settings applied, and tearDown drains
 * queued tasks before stopping it. Notification settings are read back from the mNotificationPrefs
 * preferences as the strings on and off.
 */
package com.weldazo.zalrira.josh.gkquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ToggleButton;

import com.google.android.gcm.GCMRegistrar;
import com.weldazo.zalrira.josh.util.NotificationUtil;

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

/** Job 22 (Settings) and the help mail of job 28. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private Application app;
	private SharedPreferences np;

	@Before
	public void setUp() throws Exception {
		LocalServer.start();
		LocalServer.applySettings();
		app = RuntimeEnvironment.getApplication();
		// This is the preferences file whose push and notification_sound keys the tests check
		// after each toggle.
		np = app.getSharedPreferences("mNotificationPrefs", Context.MODE_PRIVATE);
	}

	@After
	public void tearDown() throws Exception {
		// Drains queued tasks first, so the offline-question update or the unregistration cannot
		// finish during the next test.
		Screens.stopServer();
	}

	/**
	 * Returns the activity the click started, or null if there is none; getNextStartedActivity
	 * removes it from the queue, so each call sees only its own click's intent.
	 */
	private Intent click(Settings s, int id) {
		s.findViewById(id).performClick();
		return shadowOf(app).getNextStartedActivity();
	}

	/** The mail chooser's ACTION_SEND, addressed to the feedback address. */
	private static void assertMailChooser(Intent chooser) {
		// The chooser wraps the actual mail intent in EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("feedback@quizapp.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void rowsOpenTheirScreensAndIntents() {
		Settings s = Robolectric.buildActivity(Settings.class).setup().get();

		// The three page rows and the asset files they load pair up by index.
		int[] pages = { R.id.disclaimer, R.id.privacy, R.id.terms_n_conditions };
		String[] assets = { "disclaimer.html", "privacy_policy.html", "terms_conditions.html" };
		for (int i = 0; i < pages.length; i++) {
			// Screens.start builds the LoadHtml screen from the clicked row's intent, so its
			// WebView's last loaded URL can be checked.
			LoadHtml page = (LoadHtml) Screens.start(click(s, pages[i]));
			WebView web = (WebView) page.findViewById(R.id.load_html);
			assertEquals("file:///android_asset/" + assets[i], shadowOf(web).getLastLoadedUrl());
		}
		assertTrue(Screens.start(click(s, R.id.about)) instanceof About);
		// For the profile row only the intent's target is checked; the screen is not built.
		assertEquals(UserInfo.class.getName(), click(s, R.id.goto_profile).getComponent().getClassName());
		assertMailChooser(click(s, R.id.email_us));
		assertMailChooser(click(s, R.id.help_txt));

		// The share row starts a chooser too, so the send intent is unwrapped from EXTRA_INTENT
		// before its text is read.
		Intent share = click(s, R.id.share_this_app).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.weldazo.zalrira.josh.gkquiz"));
		assertEquals("market://details?id=com.weldazo.zalrira.josh.gkquiz",
				click(s, R.id.rate_app).getDataString());

		// Update offline questions: the task starts behind its dialog (the bank itself: another test).
		s.findViewById(R.id.update_offline_question).performClick();
		Dialog updating = ShadowDialog.getLatestDialog();
		assertTrue(updating.isShowing());
		// The test ends only once the dialog has closed, so the update's work is over before
		// tearDown.
		Screens.waitUntil(() -> !updating.isShowing());
	}

	@Test
	public void pushOffUnregistersAtTheServerAndWithGcmAndSoundTogglesItsSetting() {
		// Registration is completed by handing the started intent straight to
		// GCMIntentService.onHandleIntent, after which the server holds exactly one registered id.
		NotificationUtil.registerGCM(app);
		Intent registration = shadowOf(app).getNextStartedService();
		Robolectric.buildService(GCMIntentService.class, registration).create().get().onHandleIntent(registration);
		assertEquals(1, LocalServer.registeredIds().size());

		Settings s = Robolectric.buildActivity(Settings.class).setup().get();
		ToggleButton push = (ToggleButton) s.findViewById(R.id.togglebutton);
		assertTrue(push.isChecked());
		push.performClick();
		// The toggle's work finishes later, so the test polls until off is stored before checking
		// that the server dropped the id.
		Screens.waitUntil(() -> "off".equals(np.getString("push", null)));
		assertTrue(LocalServer.registeredIds().isEmpty());
		Intent unregistration = shadowOf(app).getNextStartedService();
		Robolectric.buildService(GCMIntentService.class, unregistration).create().get().onHandleIntent(unregistration);
		// Handling the unregistration intent leaves GCM with an empty registration id.
		assertEquals("", GCMRegistrar.getRegistrationId(app));

		ToggleButton sound = (ToggleButton) s.findViewById(R.id.togglebutton2);
		// Each click flips the stored sound value, from unset to on and then back to off.
		sound.performClick();
		assertEquals("on", np.getString("notification_sound", null));
		sound.performClick();
		assertEquals("off", np.getString("notification_sound", null));
	}

	@Test
	public void pushToggleOfflineSaysSoAndReverts() {
		Settings s = Robolectric.buildActivity(Settings.class).setup().get();
		// With a null active network, the already running screen sees no connection when the
		// toggle is clicked.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		ToggleButton push = (ToggleButton) s.findViewById(R.id.togglebutton);
		push.performClick();
		// The failed attempt reverts the toggle to checked and never writes the push key.
		assertTrue(push.isChecked());
		assertEquals("No Internet Connection.Try Later!", ShadowToast.getTextOfLatestToast());
		assertFalse(np.contains("push"));
	}
}
