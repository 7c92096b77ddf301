/*
 * Tests the GK quiz path Home → QuizzesActivity → Instructions → QuizActivity → Result against
 * LocalServer, plus the quiz and result screens built directly from generated intents. Static
 * helpers here are shared with ChallangeAndFunTest. signIn prepares the prefs and userinfo row,
 * questions builds a list whose right answer is always option 2, resultIntent builds what
 * QuizActivity hands to Result, and row and button find a quiz entry in the list. Time is driven
 * with idle, so the 2 s answer delay, the 20 s question clock and clocks stopped on leaving can be
 * checked to the second.
 */
package com.weldazo.zalrira.josh.gkquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldazo.zalrira.josh.model.ItemModel;
import com.weldazo.zalrira.josh.util.Constant;
import com.weldazo.zalrira.josh.util.PostData;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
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

/** Home → QuizzesActivity → Instructions → QuizActivity → Result, online against the local server. */
@RunWith(RobolectricTestRunner.class)
public class GkQuizTest {

	SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		dalvik.system.CloseGuard.setEnabled(false); // quiet the app's unclosed-cursor warnings
		LocalServer.start();
		LocalServer.applySettings();
		prefs = signIn();
	}

	@After
	public void tearDown() throws Exception {
		Screens.stopServer();
	}

	/** A signed-in user as Signin/EditName leave it: prefs and the userinfo row; mode chosen already. */
	static SharedPreferences signIn() {
		// Mode 0 is MODE_PRIVATE on the same mylogin_Prefs file the app reads.
		SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("mylogin_Prefs", 0);
		// commit writes at once, so the activities built next see the signed-in state.
		p.edit().putBoolean("login_status", true).putString("username", "Asha").putString("email_id", "asha@x.in")
				.putString("displayname", "Ash").putString("uuid", "u1").putString("session", "u1").commit();
		// The third argument is the display name "Ash", matching the prefs; the placeholder
		// columns are filled with "no data".
		MoodleApplication.db.insertGeneralInfo("Asha", "asha@x.in", "Ash", "no data", "today", "no data", "no data");
		return p;
	}

	/** Row view of the list's entry with this label (bound by the list's own adapter). */
	static View row(Activity list, int listId, String label) {
		ListView lv = (ListView) list.findViewById(listId);
		// Waits for a bound adapter with at least one entry, because the list arrives from the
		// server.
		Screens.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row, so each row's views reflect
			// only its own entry.
			View row = lv.getAdapter().getView(i, null, lv);
			// A row shows its label either in the yellow or the grey text view, so both are
			// compared.
			if (label.equals(((TextView) row.findViewById(R.id.ca_label)).getText().toString())
					|| label.equals(((TextView) row.findViewById(R.id.ca_label_grey)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError(label + " not listed");
	}

	/** The row's visible "Play" (which = 1) or label (which = 0) button. */
	static View button(View row, int which) {
		ViewGroup half = (ViewGroup) row.findViewById(R.id.yellow_layout);
		// Only one of the two halves is visible for a row; if the yellow one is hidden, the grey
		// one holds the buttons.
		if (half.getVisibility() != View.VISIBLE) {
			half = (ViewGroup) row.findViewById(R.id.grey_layout);
		}
		// The buttons sit in the half's first child, in order: label at 0, Play at 1.
		return ((ViewGroup) half.getChildAt(0)).getChildAt(which);
	}

	/** Questions as the server sends them: id, text, options, the right one. */
	static ArrayList<ItemModel> questions(int n) {
		ArrayList<ItemModel> list = new ArrayList<ItemModel>();
		for (int i = 1; i <= n; i++) {
			ItemModel q = new ItemModel();
			q.setQ_id("" + i);
			q.setQuestion("Question " + i);
			q.setOption1("A" + i);
			q.setOption2("B" + i);
			q.setOption3("C" + i);
			q.setOption4("D" + i);
			// Option 5 is empty, so the play screen has four real choices.
			q.setOption5("");
			// The answer is always the option2 text, so option 2 is right and any other option is
			// wrong.
			q.setAnswer("B" + i);
			q.setYour_option("");
			list.add(q);
		}
		return list;
	}

	/** The intent QuizActivity hands to Result: right answers first, then wrong ones, the rest skipped. */
	static Intent resultIntent(int right, int wrong, int total) {
		ArrayList<ItemModel> list = questions(total);
		for (int i = 0; i < right + wrong; i++) {
			// The first right entries get the right B answer and the next wrong ones the A answer;
			// later questions keep no answer. For example, resultIntent(1, 2, 3) makes question 1
			// right and questions 2 and 3 wrong.
			list.get(i).setYour_answer(i < right ? "B" + (i + 1) : "A" + (i + 1));
			list.get(i).setYour_option(i < right ? "Ans2" : "Ans1");
		}
		return new Intent(RuntimeEnvironment.getApplication(), Result.class).putParcelableArrayListExtra("list", list)
				.putExtra("right_answer", right).putExtra("wrong_answer", wrong).putExtra("right", right)
				.putExtra("total", total).putExtra("time_taken", 30).putExtra("cat", "history").putExtra("subcat", "");
	}

	/** Seconds the result screen shows as taken. */
	static int timeTaken(Activity result) {
		// The view holds the seconds on its first line and other text below it, so only the part
		// before the first newline is parsed.
		return Integer.parseInt(((TextView) result.findViewById(R.id.total_timetaken)).getText().toString().split("\n")[0]);
	}

	static void idle(int seconds) {
		// Advances the main looper's clock, which runs every delayed message due within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void gkQuizOnlinePlaysTheServersQuestionsAndPostsTheResult() {
		Activity home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.gk_quizzes_layout).performClick();
		Activity quizzes = Screens.next();
		assertTrue(quizzes instanceof QuizzesActivity);

		// Button 1 of the History row is its Play button.
		button(row(quizzes, R.id.lv_quizzes, "History"), 1).performClick();
		Activity instructions = Screens.next();
		TextView start = (TextView) instructions.findViewById(R.id.start);
		// Start is clicked only after the instructions show "Start Now !", which they do once the
		// questions have arrived.
		Screens.waitUntil(() -> start.getText().toString().equals("Start Now !"));
		instructions.findViewById(R.id.startnow).performClick();
		QuizActivity quiz = (QuizActivity) Screens.next();

		assertEquals("Who was the first Prime Minister of India?", ((TextView) quiz.findViewById(R.id.que)).getText().toString());
		quiz.findViewById(R.id.Option1).performClick(); // right
		idle(2);
		quiz.findViewById(R.id.Option1).performClick(); // wrong: 1945
		idle(2);
		quiz.findViewById(R.id.skip).performClick(); // last one skipped
		// Skipping the last question ends the quiz, so the result screen opens next.
		Result result = (Result) Screens.next();

		// One right of three gives 1 * 100 / 3 = 33 after truncation.
		assertTrue(Screens.texts(result), Screens.texts(result).contains("You Scored 33%"));
		// The result sends two separate posts, one with the answers and one with the score, so
		// both are awaited.
		Screens.waitUntil(() -> LocalServer.moodlePosts().size() == 1 && LocalServer.scorePosts().size() == 1);
		Map<String, String> moodle = LocalServer.moodlePosts().get(0);
		// Question 101 was answered right with option 1, 102 wrong with option 1, and 103 not
		// answered.
		assertEquals("101-R-Ans1,102-W-Ans1,103-NA-", moodle.get("quiz_id"));
		assertEquals("1", moodle.get("correct_ques"));
		assertEquals("1", moodle.get("skip_ques"));
		assertEquals("asha@x.in", moodle.get("email"));
		assertEquals(33 + (200 - timeTaken(result)) * 1 / 3 + "", moodle.get("total_score")); // with the time bonus
		assertEquals("history", LocalServer.scorePosts().get(0).get("category"));
		Cursor user = MoodleApplication.db.retriveUserData();
		user.moveToFirst();
		assertEquals("33", user.getString(2)); // average

		// The share dialog's callback is called directly with the "Share" choice.
		result.onFinishShareDialog("Share"); // History is a yellow row: the share text names it
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The share text is read from the intent wrapped inside the chooser.
		String share = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(share, share.contains("while playing History quiz"));
	}

	@Test
	public void resultShowsTheServersRankAndOpensItsLeaderboard() throws Exception {
		// Another player's better score is already on the server.
		PostData.postNewData("", "Ravi", "ravi@x.in", "1-R-Ans2", 3, 3, 0, 0, 0L, 0L, 200L, "gk", "100", "100");
		// The type pref selects which leaderboard the result looks up.
		prefs.edit().putString("type", "gk_quiz").commit();

		Activity result = Screens.start(resultIntent(1, 2, 3));
		TextView rank = (TextView) result.findViewById(R.id.rank);
		// With 33% against Ravi's 100, the server ranks this player second.
		Screens.waitUntil(() -> rank.getText().toString().equals("2"));
		assertEquals(View.VISIBLE, rank.getVisibility());

		result.findViewById(R.id.leaderboard).performClick();
		WebviewActivity board = (WebviewActivity) Screens.next();
		String url = shadowOf((WebView) board.findViewById(R.id.wv)).getLastLoadedUrl();
		assertEquals(Constant.GK_LOGIN, url);
		// The leaderboard page is fetched from the same URL the WebView loaded, to check the order
		// the server lists.
		try (InputStream page = new URL(url).openStream()) {
			String html = new String(page.readAllBytes(), "UTF-8");
			// Ravi must appear, and before Asha, since the higher score ranks first.
			assertTrue(html, html.indexOf("Ravi") > 0 && html.indexOf("Ravi") < html.indexOf("Asha"));
		}
	}

	/** Right answer: green and counted; wrong: red, the right one turns green; skip: unanswered. */
	@Test
	public void answerAndSkipBranches() {
		Intent play = new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class)
				.putParcelableArrayListExtra("list", questions(3)).putExtra("cat", "history").putExtra("subcat", "");
		QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, play).setup().get();

		// Option 2 is right (see questions), so it turns green at once; the score updates when the
		// 2 s delay ends.
		quiz.findViewById(R.id.Option2).performClick();
		assertEquals(R.drawable.green, shadowOf(quiz.findViewById(R.id.Option2).getBackground()).getCreatedFromResId());
		idle(2);
		assertEquals("Score: 1", ((TextView) quiz.findViewById(R.id._score)).getText().toString());

		quiz.findViewById(R.id.Option4).performClick();
		// A wrong pick turns red at once; one second later the right option 2 turns green, and
		// after the second second the quiz moves on.
		assertEquals(R.drawable.red, shadowOf(quiz.findViewById(R.id.Option4).getBackground()).getCreatedFromResId());
		idle(1);
		assertEquals(R.drawable.green, shadowOf(quiz.findViewById(R.id.Option2).getBackground()).getCreatedFromResId());
		idle(1);

		quiz.findViewById(R.id.skip).performClick();
		Intent toResult = shadowOf(quiz).getNextStartedActivity();
		ArrayList<ItemModel> answered = toResult.getParcelableArrayListExtra("list");
		assertEquals("B1", answered.get(0).getYour_answer());
		assertEquals("D2", answered.get(1).getYour_answer());
		// A skipped question's answer is never set, so it stays null rather than empty.
		assertEquals(null, answered.get(2).getYour_answer());
		assertEquals(1, toResult.getIntExtra("right", -1));
		assertEquals(1, toResult.getIntExtra("wrong_answer", -1));
	}

	/** An unanswered question moves on when its 20 s clock runs out; after the last one the result opens. */
	@Test
	public void perQuestionClockRunsOut() {
		Intent play = new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class)
				.putParcelableArrayListExtra("list", questions(2)).putExtra("cat", "history").putExtra("subcat", "");
		QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, play).setup().get();

		// At 19 s the first question is still shown; by 21 s its 20 s clock has moved on to the
		// second.
		idle(19);
		assertEquals("Question 1 of 2", ((TextView) quiz.findViewById(R.id.que_count)).getText().toString());
		idle(2);
		assertEquals("Question 2 of 2", ((TextView) quiz.findViewById(R.id.que_count)).getText().toString());
		// 21 more seconds run out the last question's clock, which opens Result with nothing
		// answered.
		idle(21);
		Intent toResult = shadowOf(quiz).getNextStartedActivity();
		assertEquals(Result.class.getName(), toResult.getComponent().getClassName());
		assertEquals(0, toResult.getIntExtra("right", -1));
		assertEquals(0, toResult.getIntExtra("wrong_answer", -1));
	}

	/** Skip gives the next question its full 20 s; leaving by the title-bar back stops the clocks, so no result opens later. */
	@Test
	public void skipRestartsTheClockAndTitleBarBackStopsIt() {
		Intent play = new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class)
				.putParcelableArrayListExtra("list", questions(3)).putExtra("cat", "history").putExtra("subcat", "");
		ActivityController<QuizActivity> controller = Robolectric.buildActivity(QuizActivity.class, play).setup();
		QuizActivity quiz = controller.get();

		idle(15);
		// Skip comes at 15 s. Had the first clock kept running, it would fire at 20 s and move to
		// question 3 before the check at 30 s.
		quiz.findViewById(R.id.skip).performClick();
		idle(15);
		assertEquals("Question 2 of 3", ((TextView) quiz.findViewById(R.id.que_count)).getText().toString());

		quiz.findViewById(R.id.back_title).performClick();
		controller.pause().stop().destroy();
		// 60 s covers the clocks of all three questions; a clock still running would start Result.
		idle(60);
		assertNull(shadowOf(quiz).getNextStartedActivity());
	}

	/** Result: percentage = right*100/total (truncated); userinfo keeps the running average, highest and last score. */
	@Test
	public void scoreAverageHighestAndLastScore() {
		// 7 right of 9 gives 700 / 9 = 77 after truncation; the second result, 5 of 9, gives 55.
		Activity first = Screens.start(resultIntent(7, 2, 9));
		assertTrue(Screens.texts(first).contains("You Scored 77%"));
		Screens.start(resultIntent(5, 1, 9));
		Cursor user = MoodleApplication.db.retriveUserData();
		user.moveToFirst();
		// The stored average is (77 + 55) / 2 = 66 in column 2.
		assertEquals("66", user.getString(2)); // average of 77 and 55
		assertEquals("77", user.getString(4)); // highest
		assertEquals("55", user.getString(5)); // last
	}
}
