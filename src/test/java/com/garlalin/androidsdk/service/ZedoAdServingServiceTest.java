package com.garlalin.androidsdk.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.garlalin.androidsdk.SdkTestSupport;
import com.garlalin.androidsdk.ZedoAndroidSdk;
import com.garlalin.androidsdk.cache.records.AdCacheEntry;
import com.garlalin.androidsdk.cache.records.AdRecord;
import com.garlalin.androidsdk.storage.dao.AdDisplayDao;
import com.garlalin.androidsdk.storage.dao.AdIndexDao;
import com.garlalin.androidsdk.storage.dao.AdTriggerDao;
import com.garlalin.androidsdk.utils.DefaultManager;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ZedoAdServingServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		SdkTestSupport.freshProcess();
	}

	@Test
	public void initFetchesAndCachesAdsAndARenderPingsItsTrackersOnce() throws Exception {
		// The service is kept running because the render report below is delivered to it directly.
		ServiceController<ZedoAdServingService> service = SdkTestSupport.fillCache(app, "inter");

		final AdIndexDao index = AdIndexDao.getInstance(app);
		AdCacheEntry first = index.findFirstPlayable("inter");
		assertEquals(81234, first.getCreativeId());
		assertEquals("stdBanner", first.getAdType());
		AdRecord image = AdDisplayDao.getInstance(app).findByCreativeId(81234);
		assertTrue(image.isDownloaded());
		// A file of positive length shows the image bytes were written, not just the flag set.
		assertTrue(new File(image.getDownloadedPath()).length() > 0);
		AdRecord html = AdDisplayDao.getInstance(app).findByCreativeId(81235);
		assertTrue(html.getContent().contains("window.mraid"));

		// The renderer marks the ad shown and reports it; the service pings imp and rvt.
		final long id = first.getAdId();
		// Marking the ad shown puts it on the shown-untracked list; the wait below ends when the
		// service has emptied that list.
		index.markShown(id);
		Intent rendered = new Intent(app, ZedoAdServingService.class).setAction("com.garlalin.androidsdk.adrendered")
				.putExtra("_id", id).putExtra("alias", "inter");
		// Start id 2 follows the id 1 that runStartedService used.
		service.get().onStartCommand(rendered, 0, 2);
		SdkTestSupport.waitFor("ad marked tracked", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return index.listShownUntracked().isEmpty();
			}
		});
		// Exactly one hit per tracker shows the pings ran once; the html ad was never rendered, so
		// it has none.
		assertEquals(1, LocalServer.trackerHits("imp", 81234));
		assertEquals(1, LocalServer.trackerHits("rvt", 81234));
		assertEquals(0, LocalServer.trackerHits("imp", 81235));
		// Once the ad is tracked, its trigger row is gone.
		assertNull(AdTriggerDao.getInstance(app).findByIndexId(id));
		service.destroy();
	}

	@Test
	public void anEmptyAnswerSchedulesTheRetryAlarm() throws Exception {
		// The local server answers this alias value with no ads.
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
		// The alarm must fire more than 290000 ms after now, and its intent must name a component
		// and carry the resume action.
		assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 290000);
		Intent retry = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("com.garlalin.androidsdk.resumealiasdownloads", retry.getAction());
		assertNotNull(retry.getComponent());
		// Nothing was cached for the alias.
		assertTrue(AdIndexDao.getInstance(app).listUnshownPairs("inter").isEmpty());
		service.destroy();
	}

	/** A second server on 127.0.0.1 that answers every request with the handler. */
	private static HttpServer serve(HttpHandler handler) throws Exception {
		// Port 0 lets the system pick a free port, read back through getAddress().getPort(); a
		// backlog of 0 takes the default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", handler);
		server.start();
		return server;
	}

	@Test
	public void aConnectionErrorStillResubmitsTheFetchesItsAliasCancelled() throws Exception {
		final CountDownLatch asked = new CountDownLatch(1);
		final CountDownLatch fail = new CountDownLatch(1);
		// The handler counts down asked, holds the request until fail is released, and closes the
		// exchange without sending a response, which the client sees as a connection error.
		HttpServer broken = serve(ex -> {
			asked.countDown();
			try {
				fail.await();
			} catch (InterruptedException e) {
			}
			ex.close();
		});
		// The static host setting points every request at the broken server until applySettings
		// below changes it back.
		DefaultManager.AD_SERVER_HOST = "127.0.0.1:" + broken.getAddress().getPort();
		// LinkedHashMap keeps insertion order, a then b.
		Map<String, String> aliases = new LinkedHashMap<String, String>();
		aliases.put("a", "c396d91s1");
		aliases.put("b", "c396d91s1");
		ZedoAndroidSdk.init(app, "1480", aliases);
		ServiceController<ZedoAdServingService> service = SdkTestSupport.runStartedService(app);
		// Returns once the broken server is holding a request.
		assertTrue(asked.await(10, TimeUnit.SECONDS));
		// While a's request is out, a's banner finds nothing: b's queued fetch is cancelled.
		service.get().onStartCommand(new Intent(app, ZedoAdServingService.class).setAction("com.garlalin.androidsdk.adrendered")
				.putExtra("_id", -1L).putExtra("alias", "a"), 0, 2);
		// Settings are restored before the failure is released, so the resubmitted fetch for b
		// reaches the local server.
		LocalServer.applySettings();
		fail.countDown();
		SdkTestSupport.waitFor("b's ads fetched", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !AdIndexDao.getInstance(app).listUnshownPairs("b").isEmpty();
			}
		});
		service.destroy();
		broken.stop(0);
	}

	@Test
	public void aFullAnswerToARangeRequestReplacesThePartialFile() throws Exception {
		// 3000 bytes of a repeating 0 to 255 pattern; the first 1000 are written out as the
		// partial file.
		final byte[] png = new byte[3000];
		for (int i = 0; i < png.length; i++) {
			png[i] = (byte) i;
		}
		// This server ignores any Range header and always replies 200 with the full body.
		HttpServer noRanges = serve(ex -> {
			ex.sendResponseHeaders(200, png.length);
			ex.getResponseBody().write(png);
			ex.close();
		});
		// The path joins the creative id and the URL's file name, which is where the job writes
		// its download.
		File partial = new File(DefaultManager.getMediaStorageDir(app), "81234_banner.png");
		FileOutputStream out = new FileOutputStream(partial);
		out.write(png, 0, 1000);
		out.close();
		AdRecord record = new AdRecord();
		record.setCreativeId(81234);
		record.setContent("http://127.0.0.1:" + noRanges.getAddress().getPort() + "/banner.png");
		new MediaDownloadJob(app, record).run();
		// The full answer must replace the 1000 stale bytes; appending it after them would leave
		// 4000 bytes.
		assertArrayEquals(png, Files.readAllBytes(partial.toPath()));
		noRanges.stop(0);
	}

	@Test
	public void messagesOfAJobThatEndsAfterDestroyAreDropped() throws Exception {
		// On Wi-Fi the fetch job posts each image download to the service.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo
				.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ZedoAndroidSdk.init(app, "1480", Collections.singletonMap("inter", "c396d91s1"));
		ServiceController<ZedoAdServingService> service = SdkTestSupport.runStartedService(app);
		// The html ad is stored after the image ad's download was posted.
		for (int i = 0; i < 200 && AdDisplayDao.getInstance(app).findByCreativeId(81235) == null; i++) {
			// The fetch runs on a background thread, so this polls in real time, for at most 200
			// rounds of 50 ms.
			Thread.sleep(50);
		}
		assertNotNull(AdDisplayDao.getInstance(app).findByCreativeId(81235));
		// Destroying the service and then idling runs whatever the job posted; the test fails if
		// handling those messages after destroy throws.
		service.destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
