package com.garlalin.androidsdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.garlalin.androidsdk.SdkTestSupport;
import com.garlalin.androidsdk.ZedoAndroidSdk;
import com.garlalin.androidsdk.cache.records.AdCacheEntry;
import com.garlalin.androidsdk.cache.records.AdRecord;
import com.garlalin.androidsdk.storage.dao.AdDisplayDao;
import com.garlalin.androidsdk.storage.dao.AdIndexDao;
import com.garlalin.androidsdk.storage.dao.AdTriggerDao;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Callable;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ZedoAdServingServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		SdkTestSupport.freshProcess();
	}

	@Test
	public void initFetchesAndCachesAdsAndARenderPingsItsTrackersOnce() throws Exception {
		ServiceController<ZedoAdServingService> service = SdkTestSupport.fillCache(app, "inter");

		final AdIndexDao index = AdIndexDao.getInstance(app);
		AdCacheEntry first = index.findFirstPlayable("inter");
		assertEquals(81234, first.getCampaignId());
		assertEquals("stdBanner", first.getAdType());
		AdRecord image = AdDisplayDao.getInstance(app).findByAdId(81234);
		assertTrue(image.isExpired());
		assertTrue(new File(image.getMimeType()).length() > 0);
		AdRecord html = AdDisplayDao.getInstance(app).findByAdId(81235);
		assertTrue(html.getContentUrl().contains("window.mraid"));

		// The renderer marks the ad shown and reports it; the service pings imp and rvt.
		final long id = first.getAdId();
		index.markShown(id);
		Intent rendered = new Intent(app, ZedoAdServingService.class).setAction("com.garlalin.androidsdk.adrendered")
				.putExtra("_id", id).putExtra("alias", "inter");
		service.get().onStartCommand(rendered, 0, 2);
		SdkTestSupport.waitFor("ad marked tracked", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return index.listShownUntracked().isEmpty();
			}
		});
		assertEquals(1, LocalServer.trackerHits("imp", 81234));
		assertEquals(1, LocalServer.trackerHits("rvt", 81234));
		assertEquals(0, LocalServer.trackerHits("imp", 81235));
		assertNull(AdTriggerDao.getInstance(app).findByIndexId(id));
		service.destroy();
	}

	@Test
	public void anEmptyAnswerSchedulesTheRetryAlarm() throws Exception {
		ZedoAndroidSdk.init(app, "1480", Collections.singletonMap("inter", "c400d91s1"));
		ServiceController<ZedoAdServingService> service = SdkTestSupport.runStartedService(app);
		final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		SdkTestSupport.waitFor("retry alarm", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return alarms.peekNextScheduledAlarm() != null;
			}
		});
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 290000);
		Intent retry = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("com.garlalin.androidsdk.resumealiasdownloads", retry.getAction());
		assertNotNull(retry.getComponent());
		assertTrue(AdIndexDao.getInstance(app).listUnshownPairs("inter").isEmpty());
		service.destroy();
	}
}
