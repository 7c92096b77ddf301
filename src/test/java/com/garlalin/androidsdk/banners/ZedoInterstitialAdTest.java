/*
 * Robolectric tests for ZedoInterstitialAd. One fills the cache under "inter" and drives
 * LoadAds.loadAdsZedo through showing, closing and a second dialog, checking
 * DefaultManager.currentInterstitialMode and the render reports. The other starts with an empty
 * cache and checks the no-ads callback and the -1 report.
 */
package com.garlalin.androidsdk.banners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;

import com.garlalin.androidsdk.SdkTestSupport;
import com.garlalin.androidsdk.storage.dao.AdIndexDao;
import com.garlalin.androidsdk.utils.DefaultManager;
import com.weldazo.zalrira.josh.util.LoadAds;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ZedoInterstitialAdTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		SdkTestSupport.freshProcess();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void loadAdsZedoShowsTheCachedAdFullScreenAndCloses() throws Exception {
		// The queue is drained after the image ad's id is recorded, so later renderedIds calls see
		// only interstitial reports.
		SdkTestSupport.fillCache(app, "inter").destroy();
		long imageAd = SdkTestSupport.indexId(app, 81234);
		SdkTestSupport.renderedIds(app);

		LoadAds.loadAdsZedo(activity, app, 0);
		SdkTestSupport.waitFor("interstitial showing", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		ZedoInterstitialAd ad = (ZedoInterstitialAd) ShadowDialog.getLatestDialog();
		// currentInterstitialMode reads 0 while this dialog is up; after the close below it is -1.
		assertEquals(0, DefaultManager.currentInterstitialMode);
		assertEquals(Arrays.asList(imageAd), SdkTestSupport.renderedIds(app));
		// Showing the image ad moved the first playable ad of "inter" on to the html ad.
		assertEquals(81235, AdIndexDao.getInstance(app).findFirstPlayable("inter").getCreativeId());

		ViewGroup decor = (ViewGroup) ad.getWindow().getDecorView();
		// The last child of the dialog's decor view is the close control the test clicks.
		decor.getChildAt(decor.getChildCount() - 1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ad.isShowing());
		assertEquals(-1, DefaultManager.currentInterstitialMode);

		// The shown dialog takes no second ad; the next one waits for a new dialog.
		ad.loadAd();
		final ZedoInterstitialAd next = new ZedoInterstitialAd(activity, "inter");
		next.loadAd();
		SdkTestSupport.waitFor("next interstitial showing", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return next.isShowing();
			}
		});
		// The old dialog stays closed, and only the new one reports, carrying the html ad's id.
		assertFalse(ad.isShowing());
		assertEquals(Arrays.asList(SdkTestSupport.indexId(app, 81235)), SdkTestSupport.renderedIds(app));
	}

	@Test
	public void withNoCachedAdTheListenerHearsNoAdsAvailable() throws Exception {
		// A one-element array lets the anonymous listener set a flag that the test thread reads.
		final boolean[] noAds = { false };
		ZedoInterstitialAd ad = new ZedoInterstitialAd(activity, "inter");
		ad.setListener(new ZedoInterstitialAd.ZedoInterstitialListener() {
			@Override
			public void onNoAdsAvailable() {
				noAds[0] = true;
			}
		});
		ad.loadAd();
		SdkTestSupport.waitFor("onNoAdsAvailable", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return noAds[0];
			}
		});
		// No dialog was ever created, and the render report carries -1, the id sent when no ad was
		// found.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(Collections.singletonList(-1L), SdkTestSupport.renderedIds(app));
	}
}
