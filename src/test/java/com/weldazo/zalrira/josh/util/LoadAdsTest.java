/*
 * Drives LoadAds against the ad stubs, where each PublisherAdView or InterstitialAd load posts a
 * no-fill report to the main looper. The test checks that two banner calls leave exactly one
 * PublisherAdView in the container, and that setAdView's banner is hidden once the no-fill report
 * arrives. It also checks that loadInterstitial prints its not-called line and lets its scheduler
 * thread finish.
 */
package com.weldazo.zalrira.josh.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's AdMob calls against the Play-services stand-in, where every load ends in no fill. */
@RunWith(RobolectricTestRunner.class)
public class LoadAdsTest {

	@Test
	public void bannersAndInterstitialLoadAndNoFillKeepsTheBannerHidden() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout container = new LinearLayout(activity);
		// Placeholder child: a count of 1 afterwards shows it was replaced and that the second
		// call added nothing.
		container.addView(new View(activity));
		LoadAds.getAdmobAds(activity, container);
		LoadAds.getAdmobAds(activity, container);
		assertEquals(1, container.getChildCount());
		assertTrue(container.getChildAt(0) instanceof PublisherAdView);

		LinearLayout bottom = new LinearLayout(activity);
		LoadAds.setAdView(activity, bottom);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(bottom.getChildAt(0) instanceof PublisherAdView);
		assertEquals(View.GONE, bottom.getVisibility());

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			LoadAds.loadInterstitial(activity, 1);
			// Polls up to 100 × 50 ms, about 5 s, idling the main looper each round so the posted
			// no-fill report can run.
			for (int i = 0; i < 100 && printed.size() == 0; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().contains("interstial ad not called "
				+ LoadAds.newstrArr_interstitial_codes[1]));
		// The call's scheduler thread ends once it has run the load.
		Field scheduler = LoadAds.class.getDeclaredField("scheduler");
		scheduler.setAccessible(true);
		// awaitTermination returns true only if the executor was shut down and its work finished
		// within 5 s.
		assertTrue(((ExecutorService) scheduler.get(null)).awaitTermination(5, TimeUnit.SECONDS));
	}
}
