/*
 * Runs GetTask against the HTTP server from LocalServer.start, whose URLs applySettings writes
 * into Constant. One test posts a sign-up form and reads the stored fields back from the server.
 * The other checks that a task's progress dialog still closes after a second task without a dialog
 * has been built. Both wait on get and then idle the main looper, so results handled on the main
 * thread are in place before the asserts.
 */
package com.weldazo.zalrira.josh.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.weldazo.zalrira.josh.util.Constant;
import com.weldazo.zalrira.josh.util.URLResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GetTaskTest {

	/** Sign-up sends a Base64 password ("+", "/", "=", newline) in a form POST through ServerConnection. */
	@Test
	public void postsTheFormSoEveryValueArrivesAsTyped() throws Exception {
		LocalServer.start();
		LocalServer.applySettings();
		Map<String, String> params = new HashMap<String, String>();
		params.put("email", "form@example.in");
		// The &, +, / and newline survive only if the form is URL-encoded; a raw & would split the
		// field and a raw + would decode as a space.
		params.put("name", "Asha & Co");
		params.put("passw", "Pz4+Pz8/\n");
		// One-element array so the anonymous listener can hand the response back to the test.
		final String[] answer = new String[1];

		new GetTask(RuntimeEnvironment.getApplication(), false, "", Constant.EMAIL_SIGNUP_NEW_URL, "POST",
				params, new URLResponse() {
					@Override
					public void onReceived(String response) {
						answer[0] = response;
					}
				}).execute().get(10, TimeUnit.SECONDS);
		// get waits up to 10 seconds for the background work; idling the main looper then runs
		// what the task posted to the main thread, so answer[0] is set by here.
		shadowOf(Looper.getMainLooper()).idle();

		// The server sends this answer only when email, passw and name are all non-blank and the
		// email is not yet in users.
		assertEquals("{\"response\":\"" + LocalServer.REGISTERED + "\"}", answer[0]);
		// users() is keyed by the trimmed, lower-cased email and holds each field as the server
		// decoded it.
		assertEquals("Pz4+Pz8/\n", LocalServer.users().get("form@example.in").get("passw"));
		assertEquals("Asha & Co", LocalServer.users().get("form@example.in").get("name"));
	}

	/** A task built without a dialog while another shows one leaves that one's dialog to be dismissed when it ends. */
	@Test
	public void aTaskDismissesItsDialogWhenAnotherWithoutOneWasBuiltMeanwhile() throws Exception {
		LocalServer.start();
		LocalServer.applySettings();
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		URLResponse ignore = new URLResponse() {
			@Override
			public void onReceived(String response) {
			}
		};
		GetTask withDialog = new GetTask(screen, true, "Please Wait...", Constant.GK_URL_FOR_JASON, "GET", null, ignore);
		withDialog.execute();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Built but never executed, and with no dialog; the first task's dialog must still close
		// when that task ends.
		new GetTask(screen, false, "", Constant.GK_URL_FOR_JASON, "GET", null, ignore);

		withDialog.get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
