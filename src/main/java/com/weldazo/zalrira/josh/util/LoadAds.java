/*
 * Loads and shows Google Mobile Ads banners and interstitials, and also full-screen interstitials
 * from a second ad SDK that is set up with a network id and an alias map. The banner methods put a
 * new PublisherAdView into a container that the caller passes in, and setAdView keeps that
 * container hidden until its listener reports a load. loadInterstitial waits one second on a
 * scheduler thread, moves to the UI thread, loads the interstitial chosen by position and shows it
 * from the load callback through displayInterstial. Static fields hold the banner from the last
 * setAdView call and the scheduler and future from the last loadInterstitial call.
 */
package com.weldazo.zalrira.josh.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.garlalin.androidsdk.ZedoAndroidSdk;
import com.garlalin.androidsdk.utils.AdRenderer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class LoadAds {

	private static ScheduledFuture<?> scheduledFuture;
	private static ScheduledExecutorService scheduler;
	public static Boolean firstentryAdBoolFlag = true;
	/**
	 * loadAdsZedo indexes this array with interstitialindex, so the valid indexes are 0 to 2, and
	 * any other index throws ArrayIndexOutOfBoundsException.
	 */
	public static String[] strArr_interstitial_codes = {
			"c396d91s1",
			"c400d91s1", 
			"c401d91s1" 
			};
	
	/**
	 * loadInterstitial picks the ad unit path from this array by pos, so pos must be 0, 1 or 2.
	 */
	public static String[] newstrArr_interstitial_codes = {
			"/1025214/GK_Android_App_0_Position_Interstitial",
			"/1025214/GK_Android_App_3_Position_Interstitial",
			"/1025214/GK_Android_App_6_Position_Interstitial",
			};


	public static String str_Network_ID = "1480";

	/**
	 * Unlike setAdView, this clears the container first, so repeated calls replace the banner
	 * instead of stacking new ones, and the container's visibility is never changed.
	 */
	public static void getAdmobAds(Activity ctx, ViewGroup ll) {

		String AD_UNIT_STANDARD_BANNER = "/3959430/Josh_GK_App_320x50";
		PublisherAdView adView = new PublisherAdView(ctx);
		adView.setAdUnitId(AD_UNIT_STANDARD_BANNER);
		ll.removeAllViews();
		adView.setAdSizes(AdSize.BANNER);
		ll.addView(adView);
		PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	static PublisherAdView adView = null; 

	/**
	 * The container is not cleared here, so each call adds one more banner to it.
	 */
	public static void setAdView(Activity activity, final LinearLayout viewGroup)
	{										
		String AD_UNIT_STANDARD_BANNER = "/3959430/Josh_GK_App_320x50";

		adView = new PublisherAdView(activity);
		adView.setAdUnitId(AD_UNIT_STANDARD_BANNER);
		adView.setAdSizes(AdSize.BANNER);

		viewGroup.addView(adView);
		// The container starts hidden so that no empty space shows before an ad arrives. The
		// listener sets it to VISIBLE on a load and to GONE on a failure.
		viewGroup.setVisibility(View.GONE);

		PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

		adView.loadAd(adRequest);

		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				System.out.println("bottom ad success");				
				viewGroup.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				System.out.println("bottom ad fail  " + errorCode);
				viewGroup.setVisibility(View.GONE);
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}
		});		
	}
	
	
	/**
	 * Initialises the SDK on every call with a one-entry map from the alias "inter" to the chosen
	 * code, then shows the ad under that same alias, so the two strings must match.
	 */
	public static void loadAdsZedo(Activity activity, Context ctx, int interstitialindex)
	{
		Map<String, String> aliasMap = new LinkedHashMap<String, String>();
		aliasMap.put("inter", strArr_interstitial_codes[interstitialindex]);
		ZedoAndroidSdk.init(ctx, str_Network_ID, aliasMap);
		AdRenderer.showFullScreenInterstitial(activity, "inter");
	}

	/**
	 * Returns at once. The ad, if one loads, is shown about a second later, and nothing tells the
	 * caller whether it appeared.
	 */
	public static void loadInterstitial(final Activity mActivity, final int pos) {
		Runnable mRunner = new Runnable() {
			@Override
			public void run() {
				// The runnable runs on the scheduler's thread, so the ad object is created and
				// loaded on the activity's UI thread through runOnUiThread.
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						final InterstitialAd mInterstitialAd = new InterstitialAd(
								mActivity);
						mInterstitialAd.setAdUnitId(newstrArr_interstitial_codes[pos]);

						AdRequest adRequest = new AdRequest.Builder().build();

						mInterstitialAd.loadAd(adRequest);
						
						// The ad is shown only from the load callback. A failed load is logged and
						// nothing is displayed.
						mInterstitialAd.setAdListener(new AdListener() {
							@Override
							public void onAdLoaded() {
								displayInterstial(mInterstitialAd);
								System.out.println(mActivity.getClass()
										.getSimpleName() + " : interstial ad called " + newstrArr_interstitial_codes[pos]);
							}

							@Override
							public void onAdFailedToLoad(int errorCode) {
								super.onAdFailedToLoad(errorCode);
								System.out.println(mActivity.getClass()
										.getSimpleName() + " : interstial ad not called " + newstrArr_interstitial_codes[pos] + "\n errorCode: " + errorCode);
							}		
						});
					}
				});				
			}
		};
				
		// Each call creates its own single-thread scheduler, shut down once its task has run. The
		// static fields keep only the latest scheduler and future.
		scheduler = Executors.newScheduledThreadPool(1);
		scheduledFuture =  scheduler.schedule(mRunner,1, TimeUnit.SECONDS);
		// shutdown() refuses new tasks, but a ScheduledThreadPoolExecutor by default still runs a
		// delayed task that is already queued, so the one-second task still fires.
		scheduler.shutdown();
	}

	/**
	 * Shows the ad only if it has finished loading, so a call before then does nothing.
	 */
	public static void displayInterstial(InterstitialAd interstitialAd) {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

}
