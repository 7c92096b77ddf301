package com.weldazo.zalrira.josh.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.weldazo.zalrira.josh.util.Constant;
import com.weldazo.zalrira.josh.util.URLResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetTaskTest {

	/** Sign-up sends a Base64 password ("+", "/", "=", newline) in a form POST through ServerConnection. */
	@Test
	public void postsTheFormSoEveryValueArrivesAsTyped() throws Exception {
		LocalServer.start();
		LocalServer.applySettings();
		Map<String, String> params = new HashMap<String, String>();
		params.put("email", "form@example.in");
		params.put("name", "Asha & Co");
		params.put("passw", "Pz4+Pz8/\n");
		final String[] answer = new String[1];

		new GetTask(RuntimeEnvironment.getApplication(), false, "", Constant.EMAIL_SIGNUP_NEW_URL, "POST",
				params, new URLResponse() {
					@Override
					public void onReceived(String response) {
						answer[0] = response;
					}
				}).execute().get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("{\"response\":\"" + LocalServer.REGISTERED + "\"}", answer[0]);
		assertEquals("Pz4+Pz8/\n", LocalServer.users().get("form@example.in").get("passw"));
		assertEquals("Asha & Co", LocalServer.users().get("form@example.in").get("name"));
	}
}
