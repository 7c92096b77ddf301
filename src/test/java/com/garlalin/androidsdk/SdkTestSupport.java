/*
 * Static helpers for the Robolectric ad tests, called in a fixed order: freshProcess in setup,
 * then init with runStartedService (or fillCache, which does both and waits for the fetch), then
 * renderedIds and indexId to inspect what the service stored and what it was told. The helpers
 * share the shadow application's queue of started-service intents, which each of them drains.
 */
package com.garlalin.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.garlalin.androidsdk.service.ZedoAdServingService;
import com.garlalin.androidsdk.storage.SqliteHelper;
import com.garlalin.androidsdk.storage.dao.AdDisplayDao;
import com.garlalin.androidsdk.storage.dao.AdIndexDao;
import com.garlalin.androidsdk.storage.dao.AdTriggerDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import localserver.LocalServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/** Test setup for the ad SDK: a fresh process against a freshly started local server. */
public final class SdkTestSupport {

	private SdkTestSupport() {
	}

	/**
	 * Grants the install-time permissions init requires, drops the SDK's database singletons
	 * (Robolectric gives each test a new app and data dir) and restarts the local server, so each
	 * test sees the server's ads from the first in turn.
	 */
	public static void freshProcess() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
				Manifest.permission.ACCESS_NETWORK_STATE);
		// Each of these classes keeps its singleton in a static field named sInstance. Nulling
		// that field by reflection makes the next getInstance build a new one on the new test's
		// database, and renaming the field breaks every test here.
		for (Class<?> c : new Class<?>[] { SqliteHelper.class, AdIndexDao.class, AdDisplayDao.class, AdTriggerDao.class }) {
			java.lang.reflect.Field f = c.getDeclaredField("sInstance");
			f.setAccessible(true);
			f.set(null, null);
		}
		LocalServer.stop();
		LocalServer.start();
		LocalServer.applySettings();
	}

	/** Idles the main looper until the condition holds, for up to 10 s of real time. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// 200 rounds of idling plus a 50 ms sleep cap the wait at about 10 s; the real sleep gives
		// background threads, which idling the looper does not run, time to finish.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out waiting for " + what);
	}

	/** Runs the service for the start intent that init (or a banner) sent last. */
	public static ServiceController<ZedoAdServingService> runStartedService(Context ctx) {
		// getNextStartedService pops from the shadow's queue, so a started intent is read only
		// once.
		Intent started = shadowOf((android.app.Application) ctx.getApplicationContext()).getNextStartedService();
		assertEquals(ZedoAdServingService.class.getName(), started.getComponent().getClassName());
		// create and startCommand(0, 1) run onCreate and onStartCommand on the test thread with
		// flags 0 and start id 1.
		return Robolectric.buildService(ZedoAdServingService.class, started).create().startCommand(0, 1);
	}

	/**
	 * Fills the cache as the app does: init with one alias, then the service fetches the server's
	 * two ads (image 81234, html 81235) and downloads the image. Returns the running service.
	 */
	public static ServiceController<ZedoAdServingService> fillCache(final Context ctx, String alias) throws Exception {
		ZedoAndroidSdk.init(ctx, "1480", Collections.singletonMap(alias, "c396d91s1"));
		ServiceController<ZedoAdServingService> service = runStartedService(ctx);
		waitFor("two ads cached", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The wait ends once the display table holds two records, one for each of the
				// server's ads.
				return AdDisplayDao.getInstance(ctx).findAll().size() == 2;
			}
		});
		return service;
	}

	/** The _id of each "adrendered" report sent to the service since the last call, in order. */
	public static List<Long> renderedIds(Context ctx) {
		List<Long> ids = new ArrayList<Long>();
		ShadowApplication app = shadowOf((android.app.Application) ctx.getApplicationContext());
		// The loop drains the whole queue and drops intents with other actions, so a later call
		// returns only reports sent since this one; tests call it once just to clear earlier
		// intents.
		for (Intent i; (i = app.getNextStartedService()) != null;) {
			if ("com.garlalin.androidsdk.adrendered".equals(i.getAction())) {
				// -2 marks an intent that lacks the extra, distinct from the -1 reported when no
				// ad was found.
				ids.add(i.getLongExtra("_id", -2));
			}
		}
		return ids;
	}

	/** The ad_index _id under which the service cached the server's ad with this creative id. */
	public static long indexId(Context ctx, long creativeId) {
		android.database.Cursor c = SqliteHelper.getInstance(ctx).getReadableDatabase()
				.rawQuery("SELECT _id FROM ad_index WHERE ad_id=?", new String[] { String.valueOf(creativeId) });
		try {
			// -1 means no ad_index row has that ad_id.
			return c.moveToFirst() ? c.getLong(0) : -1;
		} finally {
			c.close();
		}
	}
}
