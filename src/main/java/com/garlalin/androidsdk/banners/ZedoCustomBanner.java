package com.garlalin.androidsdk.banners;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.garlalin.androidsdk.media.MediaItem;
import com.garlalin.androidsdk.mraid.MraidAdListener;
import com.garlalin.androidsdk.mraid.MraidWebView;
import com.garlalin.androidsdk.utils.DefaultManager;

import java.lang.ref.WeakReference;

/**
 * A view to subclass if you want to show banner automatically after specific interval
 */
public class ZedoCustomBanner extends ZedoStaticBanner implements MraidAdListener {

	/**
	 * The first poll fires 2 s after scheduling. Later polls use the configured interval, never
	 * less than 30 s.
	 */
	private static final long FIRST_AD_POLLING_INTERVAL_IN_MILLIS = 2000;
	private static final int MSG_WHAT_LOAD_NEXT_AD = 1;
	private boolean firstTimeRendering = true;
	private volatile boolean mraidAdExpanded;
	private volatile boolean mraidAdResized;
	/**
	 * -1 in both fields means setAutoRefreshIntervalInSeconds was never called. In that case
	 * refresh stops after the first ad.
	 */
	private long mAutoRefreshMillis = -1;
	private int mAutoRefreshInterValInSec = -1;
	private Handler mHandler;

	/**
	 * Holds the banner weakly so delayed messages still queued do not keep the view alive. Once
	 * the banner is collected, a message does nothing.
	 */
	static final class MessageHandler extends Handler {

		private final WeakReference<ZedoCustomBanner> bannerRef;

		private MessageHandler(ZedoCustomBanner zedoCustomBanner) {
			this.bannerRef = new WeakReference<ZedoCustomBanner>(zedoCustomBanner);
		}

		@Override
		public final void handleMessage(Message msg) {

			ZedoCustomBanner banner = this.bannerRef.get();
			if (banner != null) {

				boolean windowFocus = banner.mActivity.hasWindowFocus();

				// is an interstitial running?
				if (DefaultManager.currentInterstitialMode != -1) {
					// try it later
					Message nextMsg = obtainMessage(MSG_WHAT_LOAD_NEXT_AD);
					// currentInterstitialMode is not -1 while an interstitial is showing. The loop
					// retries every 5 s without loading, so it picks up within about 5 s after the
					// interstitial's onStop.
					sendMessageDelayed(nextMsg, 5000);
					return;

				}

				// is ad expanded or resized?
				if (banner.mraidAdExpanded || banner.mraidAdResized) {

					// pause own repeating handler for now
					banner.pauseHandler();

				} else {

					// Loads only with window focus and the screen on. Otherwise the loop stops
					// until onScreenOn, onSdkReady, displayAd or mraidAdClosed resumes it.
					if (windowFocus && banner.isScreenOn()) {
						// Nothing is posted here; the next message is scheduled only from
						// onAdAvailable.
						banner.loadAdFromDb("handleMessage");

					} else {

						// pause own repeating handler for now
						banner.pauseHandler();
					}
				}
			}
		}
	}

	public ZedoCustomBanner(Context context) {
		super(context);
	}

	public ZedoCustomBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAutoRefreshIntervalInSeconds(int autoRefreshIntervalInSeconds) {
		mAutoRefreshInterValInSec = autoRefreshIntervalInSeconds;
		// The long literal keeps the product in long: 45 s gives 45000 ms.
		mAutoRefreshMillis = autoRefreshIntervalInSeconds * 1000L;
	}

	@Override
	protected void init(Context context) {

		super.init(context);
		mHandler = new MessageHandler(this);

	}

	@Override
	void releaseResources() {
		super.releaseResources();
		pauseHandler();
	}

	@Override
	void onAdAvailable(MediaItem item) {

		super.onAdAvailable(item);
		firstTimeRendering = false;
		if (mAutoRefreshInterValInSec != -1) {
			prepareToShowNextAd();

		} else {

			Log.e(TAG, "Not refreshing custom banner. Function setAutoRefreshIntervalInSeconds not called!!");
		}
	}

	/**
	 * Send message downstream to repeatedly load a new ad
	 */

	private void prepareToShowNextAd() {

		// A poll that a resume queued while this ad was loading is replaced, so one refresh chain
		// runs.
		mHandler.removeMessages(MSG_WHAT_LOAD_NEXT_AD);
		Message msg = mHandler.obtainMessage(MSG_WHAT_LOAD_NEXT_AD);
		mHandler.sendMessageDelayed(msg, getNextAdPoolingInterval());
	}

	/**
	 * Get the polling interval
	 */

	private long getNextAdPoolingInterval() {

		long nextAdPollingInterval;
		if (firstTimeRendering) {
			nextAdPollingInterval = FIRST_AD_POLLING_INTERVAL_IN_MILLIS;

		} else {

			// Intervals under 30 s are raised to 30000 ms. For example, 10 gives 30000 and 45
			// gives 45000.
			if (mAutoRefreshInterValInSec < 30) {
				nextAdPollingInterval = 30000;
			} else {
				nextAdPollingInterval = mAutoRefreshMillis;
			}
		}

		return nextAdPollingInterval;
	}

	/**
	 * Pauses handler from sending message for (Auto-refresh) loading next ad
	 */
	private void pauseHandler() {
		// remove pending messages
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Resumes {@link MessageHandler} from where it was paused.
	 */
	private void resumeHandler() {
		// Skips when a refresh message is already queued, so repeated resumes never stack extra
		// polls.
		if (!isHandlerRunning()) {
			mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_WHAT_LOAD_NEXT_AD), 500);
		}
	}

	@Override
	void onScreenOff() {
		pauseHandler();
	}

	@Override
	void onScreenOn() {
		resumeHandler();
	}

	@Override
	void onSdkReady() {
		if (mZedoAlias == null) {
			Log.e(TAG, "Zedo Alias found NULL! Can't render ads!");

		} else {

			emptyResFromServer = false;
			// The first ad is polled even without an interval; later polls happen only when an
			// interval is set.
			if (firstTimeRendering) {
				resumeHandler();

			} else if (mAutoRefreshInterValInSec != -1) {
				resumeHandler();
			}

		}
	}

	@Override
	void onError(int errorCode) {
		super.onError(errorCode);
		pauseHandler();
	}

	@Override
	protected MraidWebView getMraidBanner(String data) {
		MraidWebView bridgeWebAd = super.getMraidBanner(data);
		bridgeWebAd.setMraidAdListener(this);
		return bridgeWebAd;
	}

	@Override
	public void displayAd(String zedoAlias) {
		if (TextUtils.isEmpty(zedoAlias)) {
			throw new RuntimeException("Parameter \"zedoAlias\" invalid! Please provide a valid zedo alias!");
		}

		// The same alias restarts the loop only if it is idle. A new alias cancels the old alias's
		// pending refresh and reloads.
		if (zedoAlias.equals(mZedoAlias)) {
			if (!isHandlerRunning()) {
				resumeHandler();
			}

		} else {
			mZedoAlias = zedoAlias;
			// pause other alias running with auto refresh
			pauseHandler();
			// reload with new alias
			reload();
		}

	}

	@Override
	public void mraidAdExpanded() {
		mraidAdExpanded = true;
	}

	@Override
	public void mraidAdResized() {
		mraidAdResized = true;

	}

	@Override
	public void mraidAdClosed() {
		mraidAdResized = false;
		mraidAdExpanded = false;

		if (mAutoRefreshInterValInSec != -1) {
			resumeHandler();
		}
	}

	/**
	 * Cancels any scheduled refresh and reloads the ad.
	 * */
	@Override
	public void reload() {
		// Cancels pending polls first so a message queued for the previous alias cannot load after
		// the reload.
		pauseHandler();
		super.reload();
	}

	/**
	 * Check whether {@link MessageHandler} is scheduled to send a message.
	 * 
	 * @return true if handler is running, false otherwise
	 */
	private boolean isHandlerRunning() {
		// Counts only queued messages; a message currently being handled is not seen.
		return mHandler.hasMessages(MSG_WHAT_LOAD_NEXT_AD);

	}

}
