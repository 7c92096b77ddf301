/*
 * Checks that NotificationUtil.registerGCM obeys the push value in mNotificationPrefs: "off"
 * starts no service, and "on" starts one with a registration intent. Robolectric records started
 * services without running them, so the test runs GCMIntentService on that intent itself. It then
 * checks that the local server received the id.
 */
package com.weldazo.zalrira.josh.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;
import com.weldazo.zalrira.josh.gcm.CommonUtilities;
import com.weldazo.zalrira.josh.gkquiz.GCMIntentService;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilTest {

	private static void push(Application app, String value) {
		// commit stores the value synchronously, so it is in place before registerGCM reads it.
		app.getSharedPreferences("mNotificationPrefs", Context.MODE_PRIVATE).edit()
				.putString("push", value).commit();
	}

	/** Home registers for push on start; Settings' push toggle decides whether it may. */
	@Test
	public void registersWithTheServerOnlyWhilePushIsOn() throws Exception {
		LocalServer.start();
		LocalServer.applySettings();
		Application app = RuntimeEnvironment.getApplication();

		push(app, "off");
		NotificationUtil.registerGCM(app);
		assertNull(shadowOf(app).getNextStartedService());

		push(app, "on");
		NotificationUtil.registerGCM(app);
		Intent registration = shadowOf(app).getNextStartedService();
		Robolectric.buildService(GCMIntentService.class, registration).create().get()
				.onHandleIntent(registration);

		String regId = GCMRegistrar.getRegistrationId(app);
		// The id saved by the GCMRegistrar stub must be on the server, mapped to the app id that
		// applySettings took from the data file.
		assertEquals(CommonUtilities.APP_ID, LocalServer.registeredIds().get(regId));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
	}
}
