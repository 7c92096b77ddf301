/*
 * Checks the app's scheduled notifications through Robolectric's alarm and notification shadows,
 * firing alarms by hand so nothing waits on real time. The daily path builds Home, runs MyService
 * from the intent Home started, and fires the daily alarm the service schedules. That fetches
 * questions from the local server into a notification whose intent opens Instructions and then
 * QuizActivity. The five-day path builds the splash, fires its reminder, and creates
 * ShowNotification from the started intent. The posted notification is checked to open the splash.
 * A separate test checks CommonUtils.startAt4's repeat interval.
 */
package com.weldazo.zalrira.josh.gkquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.weldazo.zalrira.josh.model.ItemModel;
import com.weldazo.zalrira.josh.util.CommonUtils;
import com.zalrira.josh.component.MyService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/** Jobs 26 (daily quiz notification) and 27 (5-day reminder), alarms fired through the shadows. */
@RunWith(RobolectricTestRunner.class)
public class ReminderNotificationsTest {

	private Application app;
	private ShadowAlarmManager alarms;
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		LocalServer.start();
		LocalServer.applySettings();
		app = RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@After
	public void tearDown() throws Exception {
		Screens.stopServer();
	}

	/**
	 * Skips started services until one of the given class. If none matches, getNextStartedService
	 * returns null and getComponent throws NullPointerException, failing the test.
	 */
	private Intent nextStartedService(Class<?> service) {
		Intent i;
		while (!(i = shadowOf(app).getNextStartedService()).getComponent().getClassName().equals(service.getName())) {
		}
		return i;
	}

	@Test
	public void dailyAlarmFetchesTheServersFeedIntoANotificationThatOpensInstructionsWithItsQuestions() {
		// Signed in, and the splash's feed (gk_urls dynamic_notification) turned the notification on.
		app.getSharedPreferences("mylogin_Prefs", Context.MODE_PRIVATE).edit()
				.putBoolean("login_status", true).putBoolean("dynamic_notification", true).commit();
		Robolectric.buildActivity(Home.class).setup();
		// Robolectric only records the service start from Home, so the service is created and
		// given a start command here with start id 1.
		Robolectric.buildService(MyService.class, nextStartedService(MyService.class)).create().startCommand(0, 1);

		ShadowAlarmManager.ScheduledAlarm daily = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(daily.getTriggerAtMs());
		// The daily alarm repeats every day and first fires at 16:00 local time.
		assertEquals(16, at.get(Calendar.HOUR_OF_DAY));
		alarms.fireAlarm(daily);
		// Firing the alarm posts its notification only after the fetch, so the test polls for it.
		Screens.waitUntil(() -> notifications.size() == 1);

		Notification n = notifications.getNotification(0);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		Instructions instructions = (Instructions) Screens.start(open);
		TextView start = (TextView) instructions.findViewById(R.id.start);
		// The button reads "Start Now !" once Instructions has its questions, and the test waits
		// for that before clicking.
		Screens.waitUntil(() -> start.getText().toString().equals("Start Now !"));
		instructions.findViewById(R.id.startnow).performClick();
		Intent quiz = shadowOf(app).getNextStartedActivity();
		assertEquals(QuizActivity.class.getName(), quiz.getComponent().getClassName());
		List<String> questions = new ArrayList<String>();
		// The "list" extra carries the three questions from the fetched feed, in feed order.
		for (Object q : quiz.getParcelableArrayListExtra("list")) {
			questions.add(((ItemModel) q).getQuestion());
		}
		assertEquals(3, questions.size());
		assertEquals("Which is the national bird of India?", questions.get(0));
	}

	@Test
	public void startAt4RepeatsItsAlarmEveryFourHours() {
		CommonUtils.startAt4(app);
		// Four hours is 14,400,000 ms.
		assertEquals(4 * AlarmManager.INTERVAL_HOUR, alarms.peekNextScheduledAlarm().getIntervalMs());
	}

	@Test
	public void splashSetsTheFiveDayReminderWhichPostsANotificationThatOpensTheSplash() {
		Robolectric.buildActivity(NewsWelcomeActivity.class).setup();
		ShadowAlarmManager.ScheduledAlarm reminder = alarms.peekNextScheduledAlarm();
		// 120 hours, five days, is 432,000,000 ms.
		assertEquals(120L * 60 * 60 * 1000, reminder.getIntervalMs());
		alarms.fireAlarm(reminder);
		// Idling the main looper lets whatever the alarm's intent triggers run, so
		// ShowNotification's start is recorded before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		// Creating the service alone posts the notification read below.
		Robolectric.buildService(ShowNotification.class, nextStartedService(ShowNotification.class)).create();

		Notification n = notifications.getNotification(0);
		assertEquals("GK QUIZ", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(NewsWelcomeActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).length() > 0);
	}
}
