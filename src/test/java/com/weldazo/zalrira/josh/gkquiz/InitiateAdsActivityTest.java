/*
 * Checks that InitiateAdsActivity opens the screen chosen by "login_status" in "mylogin_Prefs":
 * LoginOptions when signed out, Home when signed in.
 */
package com.weldazo.zalrira.josh.gkquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InitiateAdsActivityTest {

	/**
	 * The flag is written with commit before the activity is built, so it is in place when the
	 * activity starts and reads it.
	 */
	private InitiateAdsActivity startWithLogin(boolean signedIn) {
		RuntimeEnvironment.getApplication().getSharedPreferences("mylogin_Prefs", Context.MODE_PRIVATE)
				.edit().putBoolean("login_status", signedIn).commit();
		return Robolectric.buildActivity(InitiateAdsActivity.class).setup().get();
	}

	@Test
	public void handsOverToTheScreenThatLoginStatusNames() {
		InitiateAdsActivity signedOut = startWithLogin(false);
		Intent next = shadowOf(signedOut).getNextStartedActivity();
		assertEquals(LoginOptions.class.getName(), next.getComponent().getClassName());
		// After handing over to LoginOptions, the signed-out activity is finishing.
		assertTrue(signedOut.isFinishing());

		Intent home = shadowOf(startWithLogin(true)).getNextStartedActivity();
		assertEquals(Home.class.getName(), home.getComponent().getClassName());
	}
}
