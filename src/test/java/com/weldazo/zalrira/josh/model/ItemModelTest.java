/*
 * Checks that ItemModel survives the Intent parcel round trip used to pass the quiz's question
 * list, including a question the user left unanswered. question builds a minimal item whose first
 * option is the answer and whose chosen option is empty.
 */
package com.weldazo.zalrira.josh.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Parcel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemModelTest {

	private static ItemModel question(String id, String answer) {
		ItemModel q = new ItemModel();
		q.setQ_id(id);
		q.setQuestion("Question " + id);
		q.setOption1(answer);
		q.setOption2("other");
		q.setAnswer(answer);
		q.setYour_option("");
		return q;
	}

	/** The quiz hands its questions to Result and ReviewQuiz as the intent's "list". */
	@Test
	public void anUnansweredQuestionStaysUnansweredThroughTheIntentParcel() {
		ArrayList<ItemModel> list = new ArrayList<ItemModel>();
		list.add(question("1", "Paris"));
		list.get(0).setYour_answer("Paris");
		list.get(0).setYour_option("Ans1");
		list.add(question("2", "Delhi"));

		// The whole Intent is written to a Parcel and read back, as happens when it is handed
		// between screens.
		Parcel parcel = Parcel.obtain();
		new Intent().putParcelableArrayListExtra("list", list).writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent received = Intent.CREATOR.createFromParcel(parcel);
		// The extras class loader lets the bundle find ItemModel when it unparcels the list.
		received.setExtrasClassLoader(ItemModel.class.getClassLoader());
		ArrayList<ItemModel> back = received.getParcelableArrayListExtra("list");

		assertEquals(2, back.size());
		assertEquals("Paris", back.get(0).getYour_answer());
		assertEquals("Ans1", back.get(0).getYour_option());
		// An answer that was never set comes back null, while the empty chosen option comes back
		// empty rather than null.
		assertNull(back.get(1).getYour_answer());
		assertEquals("", back.get(1).getYour_option());
		assertEquals("Delhi", back.get(1).getAnswer());
		assertEquals("Question 2", back.get(1).getQuestion());
	}
}
