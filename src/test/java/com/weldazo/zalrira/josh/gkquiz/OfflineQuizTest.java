/*
 * Exercises the offline question bank and the queue of results waiting to be sent, through the
 * real screens against the local server. setUp stores a signed-in user in offline mode and keeps
 * the live NetworkInfo, so setNetwork can remove it and put it back. Tests fill the bank through
 * Settings, play History from Instructions to Result, and compare the score posts the server
 * received. A result finished without a network is queued, and a Result opened while online sends
 * every queued row in insertion order until the queue count reaches zero.
 */
package com.weldazo.zalrira.josh.gkquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.weldazo.zalrira.josh.db.DBOffilneQuiz;
import com.weldazo.zalrira.josh.db.DbOfflineDataToBeSend;
import com.weldazo.zalrira.josh.model.ItemModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Offline question bank (update from the server), offline play, the offline result queue and its replay. */
@RunWith(RobolectricTestRunner.class)
public class OfflineQuizTest {

	/**
	 * Right answers of the three History questions the update brings. playHistory clicks whichever
	 * option shows one of these texts.
	 */
	static final List<String> HISTORY_ANSWERS = Arrays.asList("Jawaharlal Nehru", "1947", "Chandragupta Maurya");

	Application app;
	DBOffilneQuiz bank;
	DbOfflineDataToBeSend queue;
	/**
	 * Network active at setup, kept so setNetwork(true) restores this same NetworkInfo after
	 * setNetwork(false) cleared it.
	 */
	NetworkInfo network;

	@Before
	public void setUp() throws Exception {
		LocalServer.start();
		LocalServer.applySettings();
		app = RuntimeEnvironment.getApplication();
		bank = MoodleApplication.dbOfflineData;
		queue = MoodleApplication.toBeSend;
		network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// This general-info row supplies the e-mail that the replayed post's "user_id" must equal.
		MoodleApplication.db.insertGeneralInfo("Asha", "asha@x.in", "Asha", "no data", "today", "no data", "no data");
		app.getSharedPreferences("mylogin_Prefs", Context.MODE_PRIVATE).edit().putBoolean("login_status", true)
				.putString("uuid", "u2").putString("language", "english").putString("type", "gk_quiz")
				.putString("email_id", "asha@x.in").putString("online", "no").commit();
	}

	@After
	public void tearDown() throws Exception {
		Screens.stopServer();
	}

	@Test
	public void updateOfflineQuestionsFillsTheBankWithTheServersQuestionsPerCategory() {
		// A row from an earlier update ("u1") in a category the server does not send, used to see
		// whether the update keeps or drops it.
		bank.insertRow("Old question", "9", "a", "b", "c", "d", "", "a", "english", "polity", "u1");
		updateFromSettings();

		Set<String> answers = new HashSet<String>();
		for (ItemModel q : bank.retriveAllWithLimit("history", "english")) {
			answers.add(q.getAnswer());
		}
		assertEquals(new HashSet<String>(HISTORY_ANSWERS), answers);
		// The update fills each category in both languages, three questions each, under both
		// "history" and "ancient-history".
		assertEquals(3, bank.retriveAllWithLimit("history", "hindi").size());
		assertEquals(3, bank.retriveAllWithLimit("ancient-history", "english").size());
		// 500 rows or fewer of this update: rows of earlier updates stay
		assertEquals(1, bank.retriveAllWithLimit("polity", "english").size());
	}

	@Test
	public void updateHoldingMoreThan500QuestionsDropsEarlierUpdates() {
		bank.insertRow("Old question", "9", "a", "b", "c", "d", "", "a", "english", "polity", "u1");
		// 501 rows tagged "u2", the uuid set in setUp, push this update past 500 rows. The "u1"
		// polity row is then removed.
		for (int i = 0; i < 501; i++) {
			bank.insertRow("Question " + i, "q" + i, "a", "b", "c", "d", "", "a", "english", "sports", "u2");
		}
		updateFromSettings();

		assertEquals(0, bank.retriveAllWithLimit("polity", "english").size());
		assertEquals(3, bank.retriveAllWithLimit("history", "english").size());
		assertEquals("Sucessfully updated the offline data", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineQuizPlaysFromTheUpdatedBankQueuesItsResultAndTheNextOnlineResultSendsTheQueue() {
		updateFromSettings();
		// With no network, Result queues the score, so the server has received no post yet.
		setNetwork(false);
		Result offline = playHistory();
		assertTrue(Screens.texts(offline), Screens.texts(offline).contains("You Scored 100%"));
		assertEquals(1, queue.retriveCountOffline());
		assertTrue(LocalServer.scorePosts().isEmpty());

		// With the network back, this Result posts its own score and then replays the queue.
		// waitUntil polls until the queued row is gone.
		setNetwork(true);
		playHistory();
		Screens.waitUntil(() -> queue.retriveCountOffline() == 0);

		List<Map<String, String>> posts = LocalServer.scorePosts();
		assertEquals(2, posts.size());
		// The two posts can arrive in either order, so the replayed one is picked by its "offline"
		// sub_category.
		Map<String, String> replayed = posts.get(0).get("sub_category").equals("offline") ? posts.get(0) : posts.get(1);
		assertEquals("offline", replayed.get("sub_category"));
		assertEquals("history", replayed.get("category"));
		assertTrue(replayed.get("qids"), replayed.get("qids").matches("10[1-3]-R-Ans\\d10[1-3]-R-Ans\\d,10[1-3]-R-Ans\\d"));
		assertEquals("asha@x.in", replayed.get("user_id"));
	}

	/** More than ten queued results, two of them alike: each is sent, in the order queued, before the queue empties. */
	@Test
	public void replaySendsEveryQueuedResultInOrderAndEmptiesTheQueue() {
		List<String> queued = new ArrayList<String>();
		// Twelve rows: the first two share "101-R-Ans1", and the rest run "202-R-Ans1" to
		// "2011-R-Ans1". Duplicates and more than ten rows must all be sent.
		for (int i = 0; i < 12; i++) {
			queued.add(i < 2 ? "101-R-Ans1" : "20" + i + "-R-Ans1");
			queueResult(queued.get(i));
		}
		openOnlineResult();
		Screens.waitUntil(() -> queue.retriveCountOffline() == 0);
		// offlinePosts keeps the server's arrival order, so this checks both content and order
		// against the queue.
		assertEquals(queued, offlinePosts());
	}

	/** The network lost during a just-for-fun quiz, on a phone that gives no device id: its result is queued. */
	@Test
	public void justForFunResultWithoutNetworkIsQueued() {
		setNetwork(false);
		// The result intent is redirected to JffAndChallangeResult with cat "just-for-fun" while
		// the network is off.
		Screens.start(GkQuizTest.resultIntent(1, 1, 3).setClass(app, JffAndChallangeResult.class)
				.putExtra("cat", "just-for-fun").putExtra("subcat", "601"));
		assertEquals(1, queue.retriveCountOffline());
	}

	/** Online with no network: the no-internet dialog's offline retry plays General Knowledge (an empty category) from the bank. */
	@Test
	public void noInternetRetryPlaysGeneralKnowledgeFromTheBank() {
		bank.insertRow("Who wrote the Ramayana?", "7", "Valmiki", "Tulsidas", "", "", "", "Valmiki", "english",
				"General Knowledge", "u1");
		// "online" is "yes" while the network is off, which brings Instructions to its no-internet
		// dialog.
		app.getSharedPreferences("mylogin_Prefs", Context.MODE_PRIVATE).edit().putString("online", "yes").commit();
		setNetwork(false);
		Intent intent = new Intent(app, Instructions.class).putExtra("cat", "").putExtra("subcat", "")
				.putExtra("catid", "").putExtra("type", "gk_quiz").putExtra("subject", "General Knowledge").putExtra("url", "");
		Instructions instructions = Robolectric.buildActivity(Instructions.class, intent).setup().get();
		// The dialog is shown after setup returns, so the test polls for it.
		Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null);

		ShadowDialog.getLatestDialog().findViewById(R.id.retry).performClick();
		instructions.findViewById(R.id.startnow).performClick();
		QuizActivity quiz = (QuizActivity) Screens.next();
		// The first question shown is the single bank row for "General Knowledge", so the retry
		// read its questions from the bank.
		assertEquals("Who wrote the Ramayana?", ((TextView) quiz.findViewById(R.id.que)).getText().toString());
	}

	/** Settings' "update offline questions", until its dialog closes. */
	void updateFromSettings() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		settings.findViewById(R.id.update_offline_question).performClick();
		// The update is over when its dialog stops showing, so callers assert only after this
		// returns.
		Screens.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	void setNetwork(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null network makes getActiveNetworkInfo report no connection, and true restores the
		// NetworkInfo saved in setUp.
		shadowOf(cm).setActiveNetworkInfo(on ? network : null);
	}

	/** History from Instructions: Start, then each question answered right (its option among HISTORY_ANSWERS), up to Result. */
	Result playHistory() {
		Intent intent = new Intent(app, Instructions.class).putExtra("cat", "history").putExtra("subcat", "")
				.putExtra("catid", "").putExtra("type", "gk_quiz").putExtra("subject", "History").putExtra("url", "");
		Instructions instructions = Robolectric.buildActivity(Instructions.class, intent).setup().get();
		instructions.findViewById(R.id.startnow).performClick();
		QuizActivity quiz = (QuizActivity) Screens.next();
		// For each of three questions, the option matching HISTORY_ANSWERS is clicked. Then the
		// main looper advances 3 s, which moves the quiz on, and after the third question to
		// Result.
		for (int q = 0; q < 3; q++) {
			for (int id : new int[] { R.id.Option1, R.id.Option2, R.id.Option3, R.id.Option4 }) {
				if (HISTORY_ANSWERS.contains(((Button) quiz.findViewById(id)).getText().toString())) {
					quiz.findViewById(id).performClick();
				}
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		}
		return (Result) Screens.next();
	}

	void queueResult(String qids) {
		queue.insertRowOffline("1.0", "history", "", "-", "356938035643809", "", "", "", "asha@x.in", "history", "35",
				"u1", "random", " ", "apps", qids, "asha@x.in", " ", " ", "english");
	}

	void openOnlineResult() {
		ItemModel q = new ItemModel();
		q.setQuestion("Who was the first Prime Minister of India?");
		q.setQ_id("101");
		q.setOption1("Jawaharlal Nehru");
		q.setOption2("Sardar Patel");
		q.setOption3("");
		q.setOption4("");
		q.setOption5("");
		q.setAnswer("Jawaharlal Nehru");
		// Result gets one question and the network left on, which is what triggers sending the
		// queue in the replay test.
		Intent intent = new Intent(app, Result.class).putParcelableArrayListExtra("list", new ArrayList<ItemModel>(Arrays.asList(q)))
				.putExtra("cat", "history").putExtra("subcat", "").putExtra("right", 0).putExtra("total", 1);
		Robolectric.buildActivity(Result.class, intent).setup();
	}

	static List<String> offlinePosts() {
		List<String> qids = new ArrayList<String>();
		for (Map<String, String> p : LocalServer.scorePosts()) {
			// Only posts with sub_category "offline" come from the queue, so the online Result's
			// own post is skipped.
			if ("offline".equals(p.get("sub_category"))) {
				qids.add(p.get("qids"));
			}
		}
		return qids;
	}
}
