/*
 * Runs the splash screen, NewsWelcomeActivity, against the local server. The splash fetches the
 * category feed from Constant.GK_URL_FOR_JASON, stores the categories, applies the URLs the feed
 * gives, and hands over to InitiateAdsActivity, which opens LoginOptions. Each test overwrites
 * that static URL with the server address before building a splash. The two reopening tests close
 * a first splash and then show that a second one starts the next screen exactly once. One covers a
 * fresh feed with its timed hand-over, and the other a feed aged so it is fetched again.
 */
package com.weldazo.zalrira.josh.gkquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.weldazo.zalrira.josh.model.ItemModelCat;
import com.weldazo.zalrira.josh.util.Constant;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class NewsWelcomeActivityTest {

	@After
	public void stopServer() throws Exception {
		Screens.stopServer();
	}

	@Test
	public void splashStoresTheServersFeedAppliesItsUrlsAndHandsOverToLoginOptions() throws Exception {
		String base = LocalServer.start();
		// The URL must be set before the splash is built, because the splash fetches from it on
		// start.
		Constant.GK_URL_FOR_JASON = base + "gk_quiz_subject.txt";

		Robolectric.buildActivity(NewsWelcomeActivity.class).setup();
		assertTrue(Screens.next() instanceof InitiateAdsActivity);
		assertTrue(Screens.next() instanceof LoginOptions);

		List<String> labels = new ArrayList<String>();
		// Reads back the categories the splash stored for "english", "1", "gk_quiz". The label
		// list also serves as the failure message.
		for (ItemModelCat c : MoodleApplication.db_quiz_cat.retriveAllEnglish("english", "1", "gk_quiz")) {
			labels.add(c.getLabel());
		}
		assertTrue(labels.toString(), labels.contains("Geography"));
		// The feed also replaces Constant.POST_DATA_URL, here with the server's "udata" address.
		assertEquals(base + "udata", Constant.POST_DATA_URL);
	}

	@Test
	public void aSplashReopenedWithinSevenSecondsStartsTheNextScreenOnce() throws Exception {
		ShadowApplication app = splashClosedAfterItsFirstRun();

		// The feed is fresh now: the second splash holds 3 s, past the first one's 7 s fallback.
		NewsWelcomeActivity second = Robolectric.buildActivity(NewsWelcomeActivity.class).setup().get();
		// Advancing the main looper 8 s passes both the 3 s hold and the first splash's 7 s
		// fallback, so a duplicate start would be recorded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		Screens.waitUntil(() -> second.isFinishing());
		// The first splash's starts were cleared, so a single InitiateAdsActivity start shows
		// there is no duplicate.
		assertEquals("[.InitiateAdsActivity]", startedScreens(app));
	}

	@Test
	public void aSplashReopenedWithAStaleFeedFetchesItAgainAndStartsTheNextScreenOnce() throws Exception {
		ShadowApplication app = splashClosedAfterItsFirstRun();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("GK_CATEGORY_ALL").getPath(),
				null, SQLiteDatabase.OPEN_READWRITE);
		// Setting every category row's date two days back makes the second splash treat the feed
		// as stale and download it again.
		db.execSQL("update gk_categories set date = datetime('now', '-2 days')");
		db.close();

		NewsWelcomeActivity second = Robolectric.buildActivity(NewsWelcomeActivity.class).setup().get();
		Screens.waitUntil(() -> second.isFinishing());
		// Pending tasks are drained, so a start arriving after the refetch is also counted.
		Screens.drainTasks();
		assertEquals("[.InitiateAdsActivity]", startedScreens(app));
	}

	/** A first splash runs against the server to its hand-over and is closed; what it started is cleared. */
	private static ShadowApplication splashClosedAfterItsFirstRun() throws Exception {
		Constant.GK_URL_FOR_JASON = LocalServer.start() + "gk_quiz_subject.txt";
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		ActivityController<NewsWelcomeActivity> first = Robolectric.buildActivity(NewsWelcomeActivity.class).setup();
		Screens.waitUntil(() -> first.get().isFinishing());
		// The first splash goes through pause, stop and destroy before the second is built.
		// Clearing the recorded starts leaves startedScreens only the second splash's.
		first.pause().stop().destroy();
		app.clearNextStartedActivities();
		return app;
	}

	private static String startedScreens(ShadowApplication app) {
		List<String> started = new ArrayList<String>();
		// Pops recorded starts until getNextStartedActivity returns null, leaving the queue empty.
		// One start prints as "[.InitiateAdsActivity]".
		for (Intent i; (i = app.getNextStartedActivity()) != null;) {
			started.add(i.getComponent().getShortClassName());
		}
		return started.toString();
	}
}
