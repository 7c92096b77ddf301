/*
 * Runs the ad SDK end to end against the local server inside one Robolectric test and prints what
 * it shows. The host is a bare Activity. Readiness is counted through the adready local broadcast,
 * and each ad view is taken out of its container. print forwards queued service intents to the
 * single running ad service, then reads the shown-ad index and the server's impression counter.
 * The service field is shared between the test and print, so print may only run after the service
 * has been started.
 */
package com.weldazo.zalrira.josh.gkquiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;

import com.garlalin.androidsdk.SdkTestSupport;
import com.garlalin.androidsdk.ZedoAndroidSdk;
import com.garlalin.androidsdk.banners.ZedoStaticBanner;
import com.garlalin.androidsdk.banners.ZedoStickyBanner;
import com.garlalin.androidsdk.service.ZedoAdServingService;
import com.garlalin.androidsdk.storage.dao.AdIndexDao;
import com.weldazo.zalrira.josh.util.LoadAds;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The ad SDK example (mvn -B test -Dtest=SdkExample): on a plain host screen against the local server
 * stand-in, inits the SDK with one alias per placement, waits until its service has cached their ads,
 * then shows the interstitial through LoadAds.loadAdsZedo, a static and a sticky banner, and prints what
 * each rendered and the server's impression hits for it.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set once the service is started in example and read by print; it is null before that.
	 */
	private ServiceController<ZedoAdServingService> service;

	@Test
	public void example() throws Exception {
		SdkTestSupport.freshProcess(); // install-time permissions, local server started, app settings applied
		System.out.println("local server: " + LocalServer.baseUrl());
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// A one-element array lets the anonymous receiver count adready broadcasts; the wait below
		// expects one for each alias.
		final int[] ready = { 0 };
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ready[0]++;
			}
		}, new IntentFilter("com.garlalin.androidsdk.adready"));

		// LinkedHashMap keeps insertion order, so the keySet in the wait message lists inter,
		// banner, sticky in that order.
		Map<String, String> slots = new LinkedHashMap<String, String>();
		for (String alias : new String[] { "inter", "banner", "sticky" }) {
			slots.put(alias, "c396d91s1"); // the slot the stand-in's ads (localserver.json) are for
		}
		ZedoAndroidSdk.init(app, LoadAds.str_Network_ID, slots);
		service = SdkTestSupport.runStartedService(app);
		// Passes once at least three adready broadcasts have arrived, matching slots.size().
		SdkTestSupport.waitFor("ads cached for " + slots.keySet(), () -> ready[0] >= slots.size());

		LoadAds.loadAdsZedo(host, app, 0);
		SdkTestSupport.waitFor("interstitial", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// The printed view is the first child of the content frame's first child.
		ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		print("interstitial", "inter", ((ViewGroup) content.getChildAt(0)).getChildAt(0));
		ShadowDialog.getLatestDialog().dismiss();

		ZedoStaticBanner banner = new ZedoStaticBanner(host);
		host.setContentView(banner);
		banner.displayAd("banner");
		SdkTestSupport.waitFor("static banner", () -> banner.getChildCount() > 0);
		print("static banner", "banner", banner.getChildAt(0));

		ZedoStickyBanner sticky = new ZedoStickyBanner(host);
		sticky.attach("sticky", ZedoStickyBanner.BANNER_TYPE_FOOTER);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the sticky banner polls its cache after a delay
		SdkTestSupport.waitFor("sticky banner", () -> sticky.getChildCount() > 0);
		print("sticky banner", "sticky", sticky.getChildAt(0));
		sticky.detach();
		service.destroy();
		LocalServer.stop();
	}

	/** Hands the SDK's startService intents to its running service, then prints the alias's rendered ad. */
	private void print(String what, String alias, View view) throws Exception {
		// Robolectric only records startService intents; this loop feeds each one to the running
		// service's onStartCommand with flags 0 and startId 2, so the SDK's work for them actually
		// runs.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			service.get().onStartCommand(i, 0, 2);
		}
		// The latest shown entry for the alias gives the creative id that keys the server's
		// tracker count.
		final long creativeId = AdIndexDao.getInstance(app).findLatestShownByAlias(alias).getCreativeId();
		// Waits until no shown ad is left untracked, so the impression has been reported before
		// the hit count is read.
		SdkTestSupport.waitFor("impression of " + creativeId, () -> AdIndexDao.getInstance(app).listShownUntracked().isEmpty());
		System.out.println(what + ": " + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight()
				+ ", creative " + creativeId + ", server impressions of " + creativeId + ": " + LocalServer.trackerHits("imp", creativeId));
	}
}
