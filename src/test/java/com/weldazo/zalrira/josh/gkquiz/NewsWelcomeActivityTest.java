package com.weldazo.zalrira.josh.gkquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weldazo.zalrira.josh.model.ItemModelCat;
import com.weldazo.zalrira.josh.util.Constant;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsWelcomeActivityTest {

	@After
	public void stopServer() throws Exception {
		Screens.stopServer();
	}

	@Test
	public void splashStoresTheServersFeedAppliesItsUrlsAndHandsOverToLoginOptions() throws Exception {
		String base = LocalServer.start();
		Constant.GK_URL_FOR_JASON = base + "gk_quiz_subject.txt";

		Robolectric.buildActivity(NewsWelcomeActivity.class).setup();
		assertTrue(Screens.next() instanceof InitiateAdsActivity);
		assertTrue(Screens.next() instanceof LoginOptions);

		List<String> labels = new ArrayList<String>();
		for (ItemModelCat c : MoodleApplication.db_quiz_cat.retriveAllEnglish("english", "1", "gk_quiz")) {
			labels.add(c.getLabel());
		}
		assertTrue(labels.toString(), labels.contains("Geography"));
		assertEquals(base + "udata", Constant.POST_DATA_URL);
	}
}
