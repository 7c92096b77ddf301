/*
 * Runs the app from its launcher screen against the local server and prints each screen it passes
 * through. It also prints the English GK categories stored in the quiz database and the texts on
 * the screen where it stops. The loop follows one started activity at a time through Screens.next
 * until it reaches LoginOptions or Home.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.app.Activity;

import com.weldazo.zalrira.josh.model.ItemModelCat;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start runner (mvn -B test -Dtest=StartApp): starts the local server stand-in, points the app's
 * settings at it, launches the launcher screen on the Robolectric phone, follows the hand-overs to
 * the first screen, and prints that screen and its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		dalvik.system.CloseGuard.setEnabled(false); // quiet the app's unclosed-cursor warnings
		System.out.println("local server: " + LocalServer.start());
		LocalServer.applySettings();
		Activity screen = Robolectric.buildActivity(NewsWelcomeActivity.class).setup().get();
		System.out.println("screen: " + screen.getClass().getSimpleName());
		// If the chain never reaches LoginOptions or Home, Screens.next throws once its 15 s wait
		// runs out.
		while (!(screen instanceof LoginOptions || screen instanceof Home)) {
			screen = Screens.next();
			System.out.println("screen: " + screen.getClass().getSimpleName());
		}
		System.out.println("categories stored by the splash:");
		// Reads back from the app's static quiz database what the launch sequence stored.
		for (ItemModelCat c : MoodleApplication.db_quiz_cat.retriveAllEnglish("english", "1", "gk_quiz")) {
			System.out.println("  " + c.getLabel() + " <" + c.getUrl() + ">");
		}
		System.out.println("texts on " + screen.getClass().getSimpleName() + ":\n" + Screens.texts(screen));
		LocalServer.stop();
	}
}
