/*
 * Robolectric tests that drive the subject quiz and subcategory screens through real clicks
 * against the local server, using the row, button and idle helpers shared with GkQuizTest. Every
 * test signs in against a fresh server, and tearDown drains queued posts so none arrives during
 * the next test. play is the common path from a list row through Instructions to the quiz screen.
 * The timing test instead builds SubjectQuizActivity directly with three generated questions and
 * advances the clock with idle.
 */
package com.weldazo.zalrira.josh.gkquiz;

import static com.weldazo.zalrira.josh.gkquiz.GkQuizTest.button;
import static com.weldazo.zalrira.josh.gkquiz.GkQuizTest.idle;
import static com.weldazo.zalrira.josh.gkquiz.GkQuizTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.weldazo.zalrira.josh.util.Constant;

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

/** Home → Subject_Quiz_Activity → SubjectQuizActivity → Result; subcategories through SubCategoryActivity. */
@RunWith(RobolectricTestRunner.class)
public class SubjectQuizTest {

	@Before
	public void setUp() throws Exception {
		// Silences CloseGuard's unclosed-resource reports raised while the screens run.
		dalvik.system.CloseGuard.setEnabled(false);
		LocalServer.start();
		LocalServer.applySettings();
		GkQuizTest.signIn();
	}

	@After
	public void tearDown() throws Exception {
		Screens.stopServer();
	}

	/** Starts the row's quiz and waits until Instructions has the server's questions. */
	static Activity play(View row) {
		// Button 1 of a row starts the quiz, while button 0 opens the subcategories, as the last
		// test uses.
		button(row, 1).performClick();
		Activity instructions = Screens.next();
		TextView start = (TextView) instructions.findViewById(R.id.start);
		// Waiting on the label keeps the startnow click from running before the questions have
		// arrived.
		Screens.waitUntil(() -> start.getText().toString().equals("Start Now !"));
		instructions.findViewById(R.id.startnow).performClick();
		return Screens.next();
	}

	@Test
	public void subjectQuizOnlinePlaysAndPostsTheResult() {
		Activity home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.quizzes_layout).performClick();
		Activity subjects = Screens.next();
		assertTrue(subjects instanceof Subject_Quiz_Activity);

		Activity quiz = play(row(subjects, R.id.lv_quizzes, "Mathematics"));
		assertTrue(quiz instanceof SubjectQuizActivity);
		assertEquals("What is 12 x 12?", ((TextView) quiz.findViewById(R.id.que)).getText().toString());
		quiz.findViewById(R.id.Option2).performClick(); // 144
		// Each answer is followed by idle(2), giving the quiz time to move on before the next
		// click.
		idle(2);
		quiz.findViewById(R.id.Option3).performClick(); // 9
		idle(2);
		quiz.findViewById(R.id.Option1).performClick(); // 45: wrong
		idle(2);
		// The third answer makes the quiz start Result.
		Activity result = Screens.next();

		// Two correct answers out of three is 66.7%, which the screen shows as 66%; the screen
		// texts serve as the failure message.
		assertTrue(Screens.texts(result), Screens.texts(result).contains("You Scored 66%"));
		assertEquals(View.GONE, result.findViewById(R.id.leaderboard).getVisibility());
		Screens.waitUntil(() -> LocalServer.moodlePosts().size() == 1);
		Map<String, String> moodle = LocalServer.moodlePosts().get(0);
		// quiz_id lists each question as id-R or id-W followed by the chosen option, for example
		// 131-R-Ans2 for the correct 144 and 133-W-Ans1 for the wrong 45.
		assertEquals("131-R-Ans2,132-R-Ans3,133-W-Ans1", moodle.get("quiz_id"));
		assertEquals("2", moodle.get("correct_ques"));
		// The detailed score post goes out for GK quizzes only.
		assertTrue(LocalServer.scorePosts().isEmpty());
	}

	/** Skip gives the next question its full answering time; leaving by the title-bar back stops the clocks, so no result opens later. */
	@Test
	public void skipRestartsTheClockAndTitleBarBackStopsIt() {
		Intent play = new Intent(RuntimeEnvironment.getApplication(), SubjectQuizActivity.class)
				.putParcelableArrayListExtra("list", GkQuizTest.questions(3)).putExtra("cat", "maths").putExtra("subcat", "");
		ActivityController<SubjectQuizActivity> controller = Robolectric.buildActivity(SubjectQuizActivity.class, play).setup();
		SubjectQuizActivity quiz = controller.get();
		// Whole seconds of answering time, derived from the millisecond constant.
		int seconds = (int) (Constant.SubjectQuiz_EachAnsweringTime_ms / 1000);

		// Idling seconds − 5 twice gives 2×seconds − 10 since question 1 began, which is more than
		// one answering time when seconds exceeds 10; question 2 still showing proves that skip
		// gave it a fresh full period.
		idle(seconds - 5);
		quiz.findViewById(R.id.skip).performClick();
		idle(seconds - 5);
		assertEquals("Question 2 of 3", ((TextView) quiz.findViewById(R.id.que_count)).getText().toString());

		quiz.findViewById(R.id.back_title).performClick();
		// After the back click, the controller runs the remaining lifecycle so the activity is
		// fully destroyed.
		controller.pause().stop().destroy();
		// Three full answering times would let all three questions time out and open Result if any
		// clock were still running.
		idle(3 * seconds);
		assertNull(shadowOf(quiz).getNextStartedActivity());
	}

	@Test
	public void subcategoryListsItsQuizzesAndItsBackButtonCloses() {
		Activity home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.gk_quizzes_layout).performClick();
		Activity quizzes = Screens.next();
		button(row(quizzes, R.id.lv_quizzes, "History"), 0).performClick();
		Activity subcategories = Screens.next();
		assertTrue(subcategories instanceof SubCategoryActivity);

		Activity quiz = play(row(subcategories, R.id.lv_sub_category, "Ancient India"));
		assertEquals("Which river valley was home to the Harappan civilisation?",
				((TextView) quiz.findViewById(R.id.que)).getText().toString());

		View back = subcategories.findViewById(R.id.back_title);
		assertEquals(View.VISIBLE, back.getVisibility());
		// The conjunction is evaluated in order: not finishing before the click, the click
		// handled, and finishing after it.
		assertTrue(!subcategories.isFinishing() && back.performClick() && subcategories.isFinishing());
	}
}
