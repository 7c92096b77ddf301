/*
 * Robolectric tests for the static, custom and sticky banners, run against the cache that
 * fillCache builds under alias "banner": first the image ad, then the html ad. setUp fills the
 * cache, records both ad_index ids, drains the started-service queue and brings up an activity
 * whose window has focus. Each test waits until the banner's single child has the expected view
 * type, then compares the ids in the render reports with the expected order.
 */
package com.garlalin.androidsdk.banners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.garlalin.androidsdk.SdkTestSupport;
import com.garlalin.androidsdk.mraid.MraidBanner;
import com.garlalin.androidsdk.mraid.MraidWebView;
import com.garlalin.androidsdk.utils.BackgroundTask;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

/** The banners show the ads the service cached for their alias and report each render. */
@RunWith(RobolectricTestRunner.class)
public class BannersTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private Activity activity;
	private long imageAd;
	private long htmlAd;

	@Before
	public void setUp() throws Exception {
		SdkTestSupport.freshProcess();
		// The fetching service is destroyed at once; the banners read the cache it left behind.
		SdkTestSupport.fillCache(app, "banner").destroy();
		imageAd = SdkTestSupport.indexId(app, 81234);
		htmlAd = SdkTestSupport.indexId(app, 81235);
		// Drains earlier intents so each test sees only its own render reports.
		SdkTestSupport.renderedIds(app);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// As on a device, the resumed activity's window has focus.
		((ShadowViewRootImpl) Shadow.extract(activity.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
	}

	/**
	 * True only when the banner holds exactly one child of the given type.
	 */
	private static Callable<Boolean> shows(final ViewGroup banner, final Class<? extends View> type) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return banner.getChildCount() == 1 && type.isInstance(banner.getChildAt(0));
			}
		};
	}

	@Test
	public void staticBannerShowsTheCachedImageAd() throws Exception {
		ZedoStaticBanner banner = new ZedoStaticBanner(activity);
		activity.setContentView(banner);
		banner.displayAd("banner");
		SdkTestSupport.waitFor("image banner", shows(banner, ImageView.class));
		assertEquals(Collections.singletonList(imageAd), SdkTestSupport.renderedIds(app));
	}

	@Test
	public void customBannerRefreshesWithTheNextAd() throws Exception {
		ZedoCustomBanner banner = new ZedoCustomBanner(activity);
		banner.setAutoRefreshIntervalInSeconds(30);
		activity.setContentView(banner);
		banner.displayAd("banner");
		SdkTestSupport.waitFor("image banner", shows(banner, ImageView.class));
		// Advancing the main looper's clock by 30 s fires the refresh interval set above; the next
		// cached ad is the html one, shown in an MraidWebView.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		SdkTestSupport.waitFor("html banner", shows(banner, MraidWebView.class));
		assertEquals(Arrays.asList(imageAd, htmlAd), SdkTestSupport.renderedIds(app));
	}

	@Test
	public void customBannerKeepsOneRefreshChainWhenTheServiceIsReadyDuringALoad() throws Exception {
		ZedoCustomBanner banner = new ZedoCustomBanner(activity);
		banner.setAutoRefreshIntervalInSeconds(30);
		activity.setContentView(banner);
		// Lets work posted by setContentView run before displayAd starts the first load.
		shadowOf(Looper.getMainLooper()).idle();
		// The service reports ads ready while the banner's first load is out.
		banner.displayAd("banner");
		// sendBroadcastSync delivers the ready broadcast on this thread immediately, while the
		// load started by displayAd is still out.
		LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("com.garlalin.androidsdk.adready"));
		SdkTestSupport.waitFor("image banner", shows(banner, ImageView.class));
		// A second poll would have loaded within the second; its load, if any, has ended.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// An empty task queued on BackgroundTask.EXECUTOR; get() blocks until the executor reaches
		// it, which serves as a barrier behind any load queued earlier.
		FutureTask<Void> loads = new FutureTask<Void>(new Runnable() {
			@Override
			public void run() {
			}
		}, null);
		BackgroundTask.EXECUTOR.execute(loads);
		loads.get();
		shadowOf(Looper.getMainLooper()).idle();
		// One image render is expected, so a second refresh chain would show up here as an extra
		// id.
		List<Long> rendered = SdkTestSupport.renderedIds(app);
		// Detached, the banner hears no later test's broadcasts.
		activity.setContentView(new View(activity));
		assertEquals(Collections.singletonList(imageAd), rendered);
	}

	@Test
	public void stickyBannerShowsAdsWhileAttached() throws Exception {
		ZedoStickyBanner sticky = new ZedoStickyBanner(activity);
		sticky.attach("banner", ZedoStickyBanner.BANNER_TYPE_FOOTER);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		SdkTestSupport.waitFor("image banner", shows(sticky, ImageView.class));
		// attach placed the banner directly inside its own mRootView.
		assertTrue(sticky.getParent() == sticky.mRootView);

		// If the render task is the same object after 60 simulated seconds, no refresh rendered
		// while the banner was detached.
		ZedoStickyBanner.RenderAdAsyncTask lastRender = sticky.mRenderAdAsyncTask;
		sticky.detach();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertSame(lastRender, sticky.mRenderAdAsyncTask);

		// Re-attaching moves on to the next cached ad, the html one, which the sticky banner shows
		// in an MraidBanner.
		sticky.attach("banner", ZedoStickyBanner.BANNER_TYPE_FOOTER);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		SdkTestSupport.waitFor("html banner", shows(sticky, MraidBanner.class));
		assertEquals(Arrays.asList(imageAd, htmlAd), SdkTestSupport.renderedIds(app));
	}

	@Test
	public void bannerLinksThatNoAppOpensLeaveTheHostRunning() {
		// checkActivities(true) makes startActivity throw when no activity resolves the intent, so
		// an unhandled link would throw out of the test.
		shadowOf(app).checkActivities(true);
		WebView page = new WebView(activity);
		// A true return means the client took over the URL; the test passes only if opening the
		// unresolvable scheme did not throw.
		assertTrue(new StaticBannerWebViewClient(new ZedoStaticBanner(activity)).shouldOverrideUrlLoading(page, "nohandler://ad"));
		assertTrue(new StickyBannerWebViewClient(new ZedoStickyBanner(activity)).shouldOverrideUrlLoading(page, "nohandler://ad"));
	}
}
