/*
 * Exercises what the Result screen offers after a quiz. It pages through ReviewQuiz, opens More
 * for a shortened question, and mails a question report from the review dialog. It also shares the
 * score and answers the rate-the-app prompt. Each test builds Result or ReviewQuiz with questions
 * from question(), then idles the main looper so dialogs shown after start exist. Dialog fragments
 * are then found by tag and review pages by their question text. CommonUtils.totalPlayed is a
 * static counter that the rate prompt depends on, so setUp sets it to 1 and the rate test raises
 * it.
 */
package com.weldazo.zalrira.josh.gkquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldazo.zalrira.josh.model.ItemModel;
import com.weldazo.zalrira.josh.util.CommonUtils;

import java.util.ArrayList;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** On the result screen: review (ReviewQuiz, More, Review_Dialog), share, rate. */
@RunWith(RobolectricTestRunner.class)
public class ReviewShareRateTest {

	/**
	 * Longer than 98 characters: its review page shows the first 98 followed by "...", and More
	 * shows the whole text.
	 */
	static final String LONG = "Which of these rivers, flowing through several states of northern and eastern India before reaching the Bay of Bengal, is the longest?";

	Application app;

	@Before
	public void setUp() throws Exception {
		LocalServer.start();
		LocalServer.applySettings();
		app = RuntimeEnvironment.getApplication();
		MoodleApplication.db.insertGeneralInfo("Asha", "asha@x.in", "Asha", "no data", "today", "no data", "no data");
		app.getSharedPreferences("mylogin_Prefs", Context.MODE_PRIVATE).edit().putBoolean("login_status", true)
				.putString("uuid", "u1").putString("language", "english").putString("type", "gk_quiz").commit();
		CommonUtils.totalPlayed = 1;
	}

	@After
	public void tearDown() throws Exception {
		Screens.stopServer();
	}

	@Test
	public void reviewPagesEachQuestionMoreShowsLongTextAndAReportIsMailed() {
		Result result = openResult(1, question("Capital of Australia?", "122", "Canberra", "Sydney"),
				question(LONG, "121", "Ganga", null));
		result.findViewById(R.id.review_quiz).performClick();
		ReviewQuiz review = (ReviewQuiz) Screens.next();
		ViewPager pager = (ViewPager) review.findViewById(R.id.pager);
		// One page per question passed in the list.
		assertEquals(2, pager.getAdapter().getCount());

		View first = page(pager, "Capital of Australia?");
		// The long question's page is found by its shortened text, the first 98 characters plus
		// "...".
		View second = page(pager, LONG.substring(0, 98) + "...");
		// A question short enough to show whole has its More button GONE.
		assertEquals(View.GONE, first.findViewById(R.id.more).getVisibility());
		// A null your-answer is shown as "Not Attempted".
		assertEquals("Not Attempted", ((TextView) second.findViewById(R.id.your_answer)).getText().toString());
		second.findViewById(R.id.more).performClick();
		More more = (More) Screens.next();
		assertEquals(LONG, ((TextView) more.findViewById(R.id.aboutText)).getText().toString());

		// The star opens the report dialog tagged "Yes/No Dialog". Idling runs the fragment
		// transaction that shows it.
		first.findViewById(R.id.star).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View dialog = dialog(review, "Yes/No Dialog");
		((Spinner) dialog.findViewById(R.id.spinner1)).setSelection(1);
		((EditText) dialog.findViewById(R.id.feedback)).setText("Sydney is not the capital");
		dialog.findViewById(R.id.reviewSubmit).performClick();
		// The report starts a chooser whose EXTRA_INTENT is an ACTION_SEND mail. Its body holds
		// the feedback, the question, both answers and the user id.
		Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body, body.startsWith("Invalid Correct answer\nFeedback: Sydney is not the capital"));
		assertTrue(body, body.contains("Question: Capital of Australia?") && body.contains("Your Ans:Sydney")
				&& body.contains("Correct Ans:Canberra") && body.contains("User ID:asha@x.in"));
	}

	@Test
	public void reviewPagesAndAnOpenReportSurviveTheScreenBeingRecreated() {
		ArrayList<ItemModel> list = new ArrayList<ItemModel>();
		list.add(question("Capital of Australia?", "122", "Canberra", "Sydney"));
		ActivityController<ReviewQuiz> controller = Robolectric.buildActivity(ReviewQuiz.class,
				new Intent(app, ReviewQuiz.class).putParcelableArrayListExtra("list", list)).setup();
		page((ViewPager) controller.get().findViewById(R.id.pager), "Capital of Australia?").findViewById(R.id.star).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// recreate destroys and rebuilds the activity. The pager must rebuild the page, and the
		// restored dialog fragment must still know its question when submitted.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		page((ViewPager) controller.get().findViewById(R.id.pager), "Capital of Australia?");
		dialog(controller.get(), "Yes/No Dialog").findViewById(R.id.reviewSubmit).performClick();
		Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body, body.contains("Question: Capital of Australia?") && body.contains("Correct Ans:Canberra"));
	}

	@Test
	public void shareScoreOnFacebookWhatsAppTheChooserAndTheShareDialog() {
		Result result = openResult(1, question("Capital of Australia?", "122", "Canberra", "Canberra"));

		// With 1 right of 1, Result shows the share dialog, and Yes opens a chooser whose text
		// carries the 100 % score.
		View share = dialog(result, "share");
		share.findViewById(R.id.shrdbtnYes).performClick();
		assertTrue(chooserText().startsWith("Hey I just scored100 % while playing"));

		result.findViewById(R.id.posttofb).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Posted successful", ShadowToast.getTextOfLatestToast());

		// checkActivities(true) makes startActivity fail for intents no installed activity
		// resolves, so the WhatsApp tap gives the toast. It is switched off again right after.
		shadowOf(app).checkActivities(true);
		result.findViewById(R.id.posttowatsapp).performClick();
		assertEquals("Whatsapp have not been installed.", ShadowToast.getTextOfLatestToast());
		shadowOf(app).checkActivities(false);

		result.findViewById(R.id.postto_common_share).performClick();
		assertTrue(chooserText().startsWith("Hi Friend I challenge you to beat my score of 100 %"));
	}

	@Test
	public void rateNowOpensTheStoreAndTheAppStopsAsking() {
		// With totalPlayed at 3 and no right answer, Result shows the rate dialog.
		CommonUtils.totalPlayed = 3;
		Result result = openResult(0, question("Capital of Australia?", "122", "Canberra", "Perth"));
		dialog(result, "Yes/No Dialog").findViewById(R.id.btnYes).performClick();

		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store is opened with a market details URI for the app's package.
		assertEquals("market://details?id=com.weldazo.zalrira.josh.gkquiz", store.getDataString());
		assertEquals("yes", app.getSharedPreferences("mylogin_Prefs", Context.MODE_PRIVATE).getString("rateApp", ""));

		CommonUtils.totalPlayed = 6;
		Result next = openResult(0, question("Capital of Australia?", "122", "Canberra", "Perth"));
		// With "rateApp" at "yes", the prompt is not shown even though totalPlayed is 6.
		assertNull(next.getSupportFragmentManager().findFragmentByTag("Yes/No Dialog"));
	}

	/**
	 * Builds a question with fixed options Canberra, Sydney, Perth and two empty ones. A null
	 * yourAnswer marks it not attempted.
	 */
	static ItemModel question(String text, String id, String answer, String yourAnswer) {
		ItemModel q = new ItemModel();
		q.setQuestion(text);
		q.setQ_id(id);
		q.setOption1("Canberra");
		q.setOption2("Sydney");
		q.setOption3("Perth");
		q.setOption4("");
		q.setOption5("");
		q.setAnswer(answer);
		q.setYour_answer(yourAnswer);
		return q;
	}

	/**
	 * Passes right as both "right" and "right_answer", and the list size as "total". The idle
	 * after setup lets dialogs posted during start appear before callers look them up.
	 */
	Result openResult(int right, ItemModel... questions) {
		ArrayList<ItemModel> list = new ArrayList<ItemModel>();
		for (ItemModel q : questions) {
			list.add(q);
		}
		Intent intent = new Intent(app, Result.class).putParcelableArrayListExtra("list", list).putExtra("cat", "geography")
				.putExtra("subcat", "").putExtra("right", right).putExtra("right_answer", right).putExtra("total", list.size());
		Result result = Robolectric.buildActivity(Result.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	/**
	 * Searches only the pages the pager has created as children. A page not laid out throws an
	 * AssertionError naming the text.
	 */
	static View page(ViewPager pager, String question) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (((TextView) page.findViewById(R.id.question)).getText().toString().equals(question)) {
				return page;
			}
		}
		throw new AssertionError("no page shows " + question);
	}

	/**
	 * Returns the dialog's decor view so findViewById reaches its widgets. A missing tag gives a
	 * null fragment and a NullPointerException.
	 */
	static View dialog(FragmentActivity activity, String tag) {
		return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
	}

	/**
	 * Asserts that the next started activity is a chooser, and returns the text of the intent it
	 * wraps.
	 */
	String chooserText() {
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}
}
