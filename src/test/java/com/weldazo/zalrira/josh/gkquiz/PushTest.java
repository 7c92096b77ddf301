/*
 * Checks GCM push: Home registers through GCMRegistrar and the local server stores the id, and
 * incoming broadcasts become notifications through GCMIntentService. Robolectric only records
 * started services without running them. So receive sends the broadcast, idles the main looper so
 * it is delivered, and then runGcmService takes each queued GCMIntentService intent and calls
 * onHandleIntent directly. Notifications are read back from the notification manager shadow by id.
 */
package com.weldazo.zalrira.josh.gkquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gcm.GCMRegistrar;
import com.weldazo.zalrira.josh.gcm.CommonUtilities;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Job 25: GCM push. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		LocalServer.start();
		LocalServer.applySettings();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		Screens.stopServer();
	}

	/** Runs the started GCMIntentService intents (the GCM stand-in's hand-overs); others are skipped. */
	private void runGcmService() {
		Intent i;
		// getNextStartedService removes each intent it returns, so the loop ends with the queue
		// empty and a later call sees only new starts.
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			if (i.getComponent().getClassName().equals(GCMIntentService.class.getName())) {
				// The service is created and onHandleIntent runs on this thread, so its work is
				// done before the caller continues.
				Robolectric.buildService(GCMIntentService.class, i).create().get().onHandleIntent(i);
			}
		}
	}

	private void receive(String title, String type, String data) {
		// The broadcast carries the app's package as its category, as GCM RECEIVE messages do.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
		if (title != null) {
			push.putExtra("title", title);
		}
		app.sendBroadcast(push.putExtra("type", type).putExtra("data", data));
		shadowOf(Looper.getMainLooper()).idle();
		runGcmService();
	}

	@Test
	public void homeRegistersThroughGcmAndTheServerStoresTheId() {
		Robolectric.buildActivity(Home.class).setup();
		runGcmService();

		String regId = GCMRegistrar.getRegistrationId(app);
		assertTrue(regId.length() > 0);
		// The server maps the new registration id to CommonUtilities.APP_ID.
		assertEquals(CommonUtilities.APP_ID, LocalServer.registeredIds().get(regId));
	}

	@Test
	public void messagesWithATitleShowTheNotificationLaunchOpensTheSplashOthersNewScreen() {
		ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

		receive(null, "update", "dropped");
		// A message with no title posts no notification.
		assertEquals(0, nm.size());

		receive("Play today", "launch", null);
		// A titled "launch" message is posted under id 0, and its content intent opens the splash.
		Notification launch = nm.getNotification(0);
		assertEquals(NewsWelcomeActivity.class.getName(),
				shadowOf(launch.contentIntent).getSavedIntent().getComponent().getClassName());

		receive("New questions", "update", "<b>50 new questions</b> in History");
		// The "update" notification is posted under its title's hash code, so it does not replace
		// the launch one; two notifications remain. Its intent opens a screen showing the data
		// with the HTML tags removed.
		Intent open = shadowOf(nm.getNotification("New questions".hashCode()).contentIntent).getSavedIntent();
		assertTrue(Screens.texts(Screens.start(open)).contains("50 new questions in History"));
		assertEquals(2, nm.size());
	}
}
