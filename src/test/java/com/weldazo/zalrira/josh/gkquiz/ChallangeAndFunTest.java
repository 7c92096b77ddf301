/*
 * Tests the challenge and just-for-fun jobs from the Home tiles through the quiz list,
 * instructions, PlayChallangeAndFun and JffAndChallangeResult. Each test signs in with
 * GkQuizTest.signIn against a fresh LocalServer. openList and play walk the shared path: refuse
 * offline, open the online list, pick a quiz, start it and answer with two-second pauses. The
 * checks cover the result text, the rows in MoodleApplication.dbother (tables gk_challange and
 * gk_JUSTFORFUN in the GK_Other database) and the single post the server records. Other tests
 * build the list or play screen directly to check ordering, caching, clock stopping and cleanup on
 * destroy.
 */
package com.weldazo.zalrira.josh.gkquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;

import com.weldazo.zalrira.josh.model.ItemModelOther;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12-14: challenges and just-for-fun from Home to the stored and posted result. */
@RunWith(RobolectricTestRunner.class)
public class ChallangeAndFunTest {

	SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		dalvik.system.CloseGuard.setEnabled(false); // quiet the app's unclosed-cursor warnings
		LocalServer.start();
		LocalServer.applySettings();
		// signIn commits the login prefs and userinfo row before any activity is built.
		prefs = GkQuizTest.signIn(); // signed in, mode already chosen this launch (no mode dialog)
	}

	@After
	public void tearDown() throws Exception {
		Screens.stopServer();
	}

	/** Home's tile in Offline mode shows the refusal; in Online mode it opens the server's list. */
	ListView openList(int tile, String refusal) {
		Activity home = Robolectric.buildActivity(Home.class).setup().get();
		// Offline is chosen first so the tile must refuse with its toast; only after switching to
		// online does the same tile open the list.
		home.findViewById(R.id.Offline).performClick();
		home.findViewById(tile).performClick();
		assertEquals(refusal, ShadowToast.getTextOfLatestToast());
		home.findViewById(R.id.online).performClick();
		home.findViewById(tile).performClick();
		Activity list = Screens.next();
		ListView lv = (ListView) list.findViewById(R.id.sub_cat_list);
		// The list is filled after its download finishes, so the adapter is awaited before the
		// ListView is returned.
		Screens.waitUntil(() -> lv.getAdapter() != null);
		return lv;
	}

	/** Taps a quiz and Start, then picks the given options (1-5), two seconds apart. */
	Activity play(ListView lv, String quiz, int... options) {
		// The quiz is found by its visible text, so a name missing from the list fails here.
		shadowOf(lv).performItemClick(shadowOf(lv).findIndexOfItemContainingText(quiz));
		Activity instructions = Screens.next();
		// The instructions screen shows "Start Now !" only once it is ready, so Start is clicked
		// after that.
		Screens.waitUntil(() -> Screens.texts(instructions).contains("Start Now !"));
		instructions.findViewById(R.id.startnow).performClick();
		Activity game = Screens.next();
		int[] ids = { R.id.Option1, R.id.Option2, R.id.Option3, R.id.Option4, R.id.Option5 };
		for (int o : options) {
			// Options are numbered 1 to 5 and mapped to ids[o - 1]; 0 or 6 would run outside the
			// array.
			game.findViewById(ids[o - 1]).performClick();
			// Two seconds let the answer's colour delay pass before the next question, so the next
			// click lands on a new question.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		return game;
	}

	Map<String, String> moodlePost() {
		// Exactly one post is expected; waiting for size 1 also catches a second, duplicate post.
		Screens.waitUntil(() -> LocalServer.moodlePosts().size() == 1);
		return LocalServer.moodlePosts().get(0);
	}

	@Test
	public void challengePlayedToTheEndIsScoredStoredAndPosted() {
		ListView lv = openList(R.id.challenges_layout, "You can not play 'Challenges' in Offline mode");
		// Option 2, then 1, then 2 are the right answers for this quiz, giving 3 of 3 = 100%.
		play(lv, "Weekly Challenge 1", 2, 1, 2);
		Activity result = Screens.next();

		assertTrue(result instanceof JffAndChallangeResult);
		assertTrue(Screens.texts(result), Screens.texts(result).contains("You Scored 100%"));
		// Above 80 % the result offers to invite friends.
		assertNotNull(((JffAndChallangeResult) result).getSupportFragmentManager().findFragmentByTag("invite"));
		List<ItemModelOther> played = MoodleApplication.dbother.retrivePlayedChallange("english");
		assertEquals(1, played.size());
		// The played challenge is stored under its quiz id with its percentage as the result.
		assertEquals("501", played.get(0).getQuiz_id());
		assertEquals("100", played.get(0).getResult());
		Map<String, String> post = moodlePost();
		assertEquals("challenges", post.get("event"));
		assertEquals("3", post.get("correct_ques"));
	}

	@Test
	public void justForFunEndsWhenTheTwoMinuteClockRunsOut() {
		ListView lv = openList(R.id.just_for_fun_layout, "You can not play 'Just For Fun' in Offline mode.");
		// One answer out of three, then no more input, so the quiz can only end by its clock.
		play(lv, "Food Fun", 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
		Activity result = Screens.next();

		assertTrue(Screens.texts(result), Screens.texts(result).contains("You Scored 33%"));
		assertEquals("33", MoodleApplication.dbother.retrivePlyaedFun("english").get(0).getResult());
		Map<String, String> post = moodlePost();
		assertEquals("just-for-fun", post.get("event"));
		// Each question appears as id, R (right), W (wrong) or NA (not answered), and the chosen
		// option. Here only the first was answered, with option 3.
		assertEquals("6021-R-Ans3,6022-NA-,6023-NA-", post.get("quiz_id"));
		assertEquals("33", post.get("score"));
		// The total adds a third of the unused seconds out of 200 to the score, with integer
		// division. For example, 5 s taken gives 33 + 195 / 3 = 98.
		assertEquals(33 + (200 - GkQuizTest.timeTaken(result)) * 1 / 3 + "", post.get("total_score")); // with the time bonus
	}

	/** Leaving by the title-bar back stops the two-minute clock, so no result opens later. */
	@Test
	public void titleBarBackStopsTheClock() {
		Intent play = new Intent(RuntimeEnvironment.getApplication(), PlayChallangeAndFun.class)
				.putParcelableArrayListExtra("list", GkQuizTest.questions(3)).putExtra("cat", "501").putExtra("type", "challange");
		ActivityController<PlayChallangeAndFun> controller = Robolectric.buildActivity(PlayChallangeAndFun.class, play).setup();

		controller.get().findViewById(R.id.back_title).performClick();
		controller.pause().stop().destroy();
		// 130 s is past the two-minute clock; a clock left running would start the result here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(130));
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	@Test
	public void playedQuizIsListedAfterTheUnplayedAndCannotBeTakenAgain() {
		// One challenge is marked played ("yes", scored 67) and one unplayed ("no", no result
		// yet).
		MoodleApplication.dbother.insertRowChallange("Weekly Challenge 1", "501", "english", "yes", "67");
		MoodleApplication.dbother.insertRowChallange("Weekly Challenge 2", "502", "english", "no", "na");
		Activity list = Robolectric.buildActivity(ChallangeAndFunActivity.class,
				new Intent().putExtra("type", "challange")).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.sub_cat_list);

		// Unplayed quizzes come first, so 502 is at index 0 even though 501 was inserted first.
		assertEquals("502", ((ItemModelOther) lv.getAdapter().getItem(0)).getQuiz_id());
		assertEquals("501", ((ItemModelOther) lv.getAdapter().getItem(1)).getQuiz_id());
		shadowOf(lv).performItemClick(1);
		// The toast text is trimmed before comparing, so surrounding whitespace in it does not
		// matter.
		assertEquals("You can take a Challange only once", ShadowToast.getTextOfLatestToast().trim());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		shadowOf(lv).performItemClick(0);
		// Clicking an unplayed quiz starts the next screen with its quiz id as the subcat extra.
		assertEquals("502", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("subcat"));
	}

	/** Lists stored two hours ago are shown from the database; they are fetched again only after 24 hours. */
	@Test
	public void listsStoredTwoHoursAgoAreNotFetchedAgain() throws Exception {
		MoodleApplication.dbother.insertRowChallange("Old Challenge A", "591", "english", "no", "na");
		MoodleApplication.dbother.insertRowChallange("Old Challenge B", "592", "english", "no", "na");
		MoodleApplication.dbother.insertRowFun("Old Fun A", "691", "english", "no", "na");
		MoodleApplication.dbother.insertRowFun("Old Fun B", "692", "english", "no", "na");
		// The app's GK_Other database file is opened directly so the date column can be set to a
		// time no app method sets.
		SQLiteDatabase file = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("GK_Other").getPath(),
				null, SQLiteDatabase.OPEN_READWRITE);
		// datetime('now', '-2 hours') makes every row two hours old, inside the 24-hour window in
		// which no new fetch should happen.
		file.execSQL("UPDATE gk_challange SET date = datetime('now', '-2 hours')");
		file.execSQL("UPDATE gk_JUSTFORFUN SET date = datetime('now', '-2 hours')");
		file.close();

		for (String type : new String[] { "challange", "fun" }) {
			Activity list = Robolectric.buildActivity(ChallangeAndFunActivity.class, new Intent().putExtra("type", type)).setup().get();
			// Pending tasks are run so that a download, had one started, would already have
			// replaced the two "Old" rows.
			Screens.drainTasks();
			ListView lv = (ListView) list.findViewById(R.id.sub_cat_list);
			assertEquals(2, lv.getAdapter().getCount());
			assertTrue(((ItemModelOther) lv.getAdapter().getItem(0)).getQuiz_name().startsWith("Old"));
		}
	}

	/** A list closed while its download runs lets go of its dialog and views. */
	@Test
	public void listClosedDuringItsDownloadReleasesItsDialog() throws Exception {
		ActivityController<ChallangeAndFunActivity> list = Robolectric.buildActivity(ChallangeAndFunActivity.class,
				new Intent().putExtra("type", "challange")).create().start().resume();
		// Building without setup stops after resume, while the download's progress dialog is still
		// showing.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		list.pause().stop().destroy();
		// Destroying the list must dismiss its dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		Screens.drainTasks();
		// After the download's work runs, the destroyed list's adapter stays null, so the result
		// is not bound to the closed screen.
		assertNull(((ListView) list.get().findViewById(R.id.sub_cat_list)).getAdapter());
	}
}
