/*
 * Checks the stores that MoodleApplication opens at start and keeps in static fields: the quiz
 * category database and the offline question bank. It also covers how the bank replaces a question
 * downloaded again. The category store is reset when the "db_ver" preference changes, and the
 * tests reach both stores through the application without building an activity.
 */
package com.weldazo.zalrira.josh.gkquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.weldazo.zalrira.josh.db.DBOffilneQuiz;
import com.weldazo.zalrira.josh.db.DbQuizCategory;
import com.weldazo.zalrira.josh.model.ItemModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoodleApplicationTest {

	@Test
	public void startsWithItsDatabasesOpen() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MoodleApplication);

		// The category database, opened by the path taken from getDatabasePath.
		MoodleApplication.db_quiz_cat.insertRow("History", "h", "grey", "http://x/q", "history", "1", "gk_quiz", "english");
		// The test application starts with an empty category table, so one insert gives a count of
		// 1.
		assertEquals(1, MoodleApplication.db_quiz_cat.getCount());

		// The offline question bank, created by DataBaseHelperN. A question downloaded again (same
		// qid, next update's date) replaces its row.
		DBOffilneQuiz offline = MoodleApplication.dbOfflineData;
		assertTrue(offline.insertRow("Old text", "7", "a", "b", "c", "d", "e", "a", "english", "history", "u1"));
		assertTrue(offline.insertRow("New text", "7", "a", "b", "c", "d", "e", "b", "english", "history", "u2"));
		List<ItemModel> questions = offline.retriveAllWithLimit("history", "english");
		// Both inserts use qid "7", yet one row remains, holding the later text and the later
		// update id "u2".
		assertEquals(1, questions.size());
		assertEquals("New text", questions.get(0).getQuestion());
		// retriveCountWithDate counts the rows tagged with one update id; only the replacing row
		// carries "u2".
		assertEquals(1, offline.retriveCountWithDate("u2"));
	}

	/** A launch after a version change deletes the category file once and records the new version; the next launch keeps it. */
	@Test
	public void categoryTableIsRebuiltOnceAfterAVersionChange() {
		// With "db_ver" stored as 2, building a new DbQuizCategory drops the row inserted through
		// the application's store, as the count of 0 below shows.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("db_ver", 2).commit();
		MoodleApplication.db_quiz_cat.insertRow("Old", "o", "grey", "http://x/o", "old", "1", "gk_quiz", "english");
		DbQuizCategory updated = new DbQuizCategory(RuntimeEnvironment.getApplication());
		assertEquals(0, updated.getCount());
		updated.insertRow("History", "h", "grey", "http://x/q", "history", "1", "gk_quiz", "english");
		// A second construction with the same stored version keeps the row, so the reset happens
		// once.
		assertEquals(1, new DbQuizCategory(RuntimeEnvironment.getApplication()).getCount());
	}
}
