/*
 * Shows one cached interstitial ad for an alias in a dialog. loadAd runs LoadAdTask, which picks
 * an entry from AdIndexDao, reads its display record and click URL, and fills this object's fields
 * (bitmap, GIF page HTML or MRAID HTML, pixel sizes, close drawable, fitted size). onPostExecute
 * then calls show(), or reports the result through sendAdRendered and the listener when nothing is
 * shown. onCreate builds the views from those fields, so it depends on the task having run first.
 * onShow starts the entrance animation and reports the render, the close button appears when the
 * animation ends, and onStop resets the shared interstitial mode and frees bitmaps and web views.
 */
package com.garlalin.androidsdk.banners;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garlalin.androidsdk.storage.dao.AdDisplayDao;
import com.garlalin.androidsdk.storage.dao.AdIndexDao;
import com.garlalin.androidsdk.storage.dao.AdTriggerDao;
import com.garlalin.androidsdk.cache.records.AdAssetRecord;
import com.garlalin.androidsdk.media.MediaItem;
import com.garlalin.androidsdk.media.MediaItem.MediaItemBuilder;
import com.garlalin.androidsdk.mraid.MraidAdListener;
import com.garlalin.androidsdk.mraid.MraidWebView;
import com.garlalin.androidsdk.service.ZedoAdServingService;
import com.garlalin.androidsdk.utils.DefaultManager;

import java.lang.ref.WeakReference;

public final class ZedoInterstitialAd extends Dialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener, View.OnClickListener,
		Animation.AnimationListener, MraidAdListener, MraidWebView.DismissListener {

	/**
	 * Both callbacks have empty defaults, so a subclass overrides only what it needs;
	 * onNoAdsAvailable comes from onPostExecute when no entry exists, onAdClosed from onDismiss.
	 */
	public static abstract class ZedoInterstitialListener {

		public void onAdClosed() {
		}

		public void onNoAdsAvailable() {
		}
	}

	/**
	 * Sends any link opened inside the GIF page out of the WebView: the dialog is dismissed and
	 * the URL goes to an ACTION_VIEW activity. The ad is held through a WeakReference, so the
	 * client alone does not keep the dialog reachable.
	 */
	static final class ClickInterceptClient extends WebViewClient {

		private WeakReference<ZedoInterstitialAd> adRef;

		public ClickInterceptClient(ZedoInterstitialAd interstitialAd) {
			super();
			adRef = new WeakReference<ZedoInterstitialAd>(interstitialAd);
		}

		@Override
		public final boolean shouldOverrideUrlLoading(WebView unused, String url) {

			ZedoInterstitialAd interstitialAd = adRef.get();
			if (interstitialAd != null) {

				interstitialAd.dismiss();

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				try {
					interstitialAd.getContext().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// no installed app handles the link's scheme
				}
			}

			// Returning true stops the WebView from loading the URL itself, even when the ad has
			// already been collected.
			return true;
		}

		/**
		 * Called from onStop after the web view has been cleared.
		 */
		public final void releaseAd() {
			adRef.clear();
		}
	}

	/**
	 * doInBackground returns null when there is no entry, Boolean false for a record of 1x1 or
	 * smaller, and true once the display fields are filled; onPostExecute branches first on entry,
	 * then on that flag.
	 */
	static final class LoadAdTask extends AsyncTask {

		private com.garlalin.androidsdk.cache.records.AdCacheEntry entry;
		private ZedoInterstitialAd ad;
		private Context context;

		@Override
		protected final Object doInBackground(Object[] params) {

			boolean needToDisplay = false;
			AdIndexDao adIndexDao = AdIndexDao.getInstance(this.context);
			if (MediaItemBuilder.isConnected(this.context)) {
				this.entry = adIndexDao.findFirstPlayable(this.ad.zedoAlias);

			} else {
				this.entry = adIndexDao.findFirstNonHtml(this.ad.zedoAlias);
			}

			// With no entry, onPostExecute reports id -1 and calls onNoAdsAvailable.
			if (this.entry == null) {
				return null;
			}

			this.ad.adId = this.entry.getAdId();

			AdDisplayDao adDisplayDao = AdDisplayDao.getInstance(this.context);

			// The display record is keyed by the entry's creative id, not its ad id.
			com.garlalin.androidsdk.cache.records.AdRecord adRecord = adDisplayDao.findByCreativeId(this.entry.getCreativeId());
			// Both sides must be at most 1 to take this path: a 1x1 record is marked shown and
			// returns false, so only its render is reported, while a 1x300 record is still
			// displayed.
			if (adRecord.getWidth() <= 1 && adRecord.getHeight() <= 1) {
				adIndexDao.markShown(this.ad.adId);
				return Boolean.valueOf(needToDisplay);
			}

			// mediaWidth keeps the record width for the initial WebView scale; the pixel sizes
			// feed calculateFinalSize and the slide animations.
			this.ad.adType = this.entry.getAdType();
			this.ad.mediaWidth = adRecord.getWidth();
			this.ad.adWidthPx = MediaItemBuilder.dpToPx(this.context, adRecord.getWidth());
			this.ad.adHeightPx = MediaItemBuilder.dpToPx(this.context, adRecord.getHeight());

			AdTriggerDao adTriggerDao = AdTriggerDao.getInstance(this.context);
			AdAssetRecord assetRecord = adTriggerDao.findByIndexId(this.ad.adId);
			this.ad.clickUrl = assetRecord.getClickUrl();

			if ("stdBanner".equalsIgnoreCase(this.entry.getAdType())) {

				String downloadedPath = adRecord.getDownloadedPath();

				String fileName = MediaItemBuilder.getFileNameFromPath(downloadedPath);

				// animated GIFs are shown through a WebView
				if (fileName.endsWith(".gif")) {

					// The image fills the body and is wrapped in a link, so a tap is caught by
					// ClickInterceptClient; both inserted values are HTML-escaped.
					String fileUrl = "file://" + downloadedPath;

					this.ad.htmlContent = "<html><head><style>body{padding:0px;margin:0px;} img{width:100%;height:100%}</style></head><body><a href=\""
							+ TextUtils.htmlEncode(String.valueOf(this.ad.clickUrl)) + "\" target=\"_blank\"><img src=\""
							+ TextUtils.htmlEncode(fileUrl) + "\"/></a></body></html>";
				} else {
					// Other files are decoded here, off the main thread, and onCreate puts the
					// bitmap into an ImageView.
					this.ad.bitmap = BitmapFactory.decodeFile(downloadedPath);
				}

			} else if ("html".equalsIgnoreCase(this.entry.getAdType())) {

				// Any other ad type leaves all content fields unset.
				this.ad.mraidHtml = adRecord.getContent();
			}

			needToDisplay = true;

			// A drawable is fetched for each load because onStop recycles its bitmap.
			this.ad.closeButtonDrawable = DefaultManager.getCloseButtonDrawable(this.context);

			// calculateFinalSize reads themeId, so the fitted size depends on which constructor
			// was used.
			this.ad.adSize = this.ad.calculateFinalSize(this.ad.adWidthPx, this.ad.adHeightPx);

			adIndexDao.markShown(this.ad.adId);

			return Boolean.valueOf(needToDisplay);
		}

		@Override
		protected final void onPostExecute(Object result) {

			Boolean displayNow = (Boolean) result;

			if (this.entry == null) {

				// -1 tells the serving service that no ad was found for the alias.
				this.ad.sendAdRendered(-1);

				Activity ownerActivity = this.ad.getOwnerActivity();
				// A null owner activity counts as not finishing, so the listener is still called.
				if (!(this.ad.listener == null) && (ownerActivity == null || !ownerActivity.isFinishing())) {
					this.ad.listener.onNoAdsAvailable();
				}

			} else if (displayNow) {

				try {
					// show() runs onCreate and then onShow; any exception is printed and the ad is
					// not shown.
					this.ad.show();

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// A result of false reports the entry's id without showing anything.
				this.ad.sendAdRendered(this.entry.getAdId());
			}
		}

		public LoadAdTask(ZedoInterstitialAd ad) {
			super();
			this.ad = ad;
			// The DAO lookups use the application context.
			this.context = ad.getContext().getApplicationContext();
		}
	}

	/**
	 * Percentage of contentSize that fits in viewSize, truncated for WebView.setInitialScale: 1000
	 * over 320 is 312.5, so 312.
	 */
	private static int calculateScalePercent(int viewSize, int contentSize) {

		return new Double((((double) viewSize) / contentSize) * 100).intValue();
	}
	private String mraidHtml;
	private Animation animation;
	private int adHeightPx;
	private int adWidthPx;
	public int animationType;
	private Bitmap bitmap;
	private BitmapDrawable closeButtonDrawable;
	private int closeButtonMargin;
	private ImageView closeButton;
	private String clickUrl;
	private RelativeLayout contentLayout;

	private View contentView;

	private String adType;

	private String htmlContent;

	private Pair adSize;

	private ZedoInterstitialListener listener;

	private long adId;
	private int mediaWidth;
	private String zedoAlias;

	/**
	 * themeId -1 marks the framed layout (margins around the content for the close button); any
	 * other value marks the fullscreen translucent layout with a black background.
	 */
	private int themeId;
	private ClickInterceptClient webClient;
	public ZedoInterstitialAd(Context context, String zedoAlias) {
		super(context);
		themeId = -1;
		this.zedoAlias = zedoAlias;
	}

	public ZedoInterstitialAd(Context context, int themeResId, String zedoAlias) {
		// The dialog always gets the fullscreen translucent theme, and themeId records it so the
		// layout code takes the fullscreen branches.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		themeId = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
		this.zedoAlias = zedoAlias;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Everything below reads fields set by LoadAdTask, such as adType and adSize.
		getWindow().setBackgroundDrawable(null);
		setCanceledOnTouchOutside(false);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		contentLayout = new RelativeLayout(getContext());
		contentLayout.setPadding(0, 0, 0, 0);

		setContentView(contentLayout);

		setOnShowListener(this);
		setOnDismissListener(this);

		closeButton = new ImageView(getContext());
		closeButton.setScaleType(ImageView.ScaleType.FIT_START);
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setImageDrawable(closeButtonDrawable);
		closeButton.setOnClickListener(this);
		closeButton.setVisibility(View.GONE);

		// A 25 dp margin sits around the content in framed mode; the 40x50 dp close button goes on
		// the decor view at the right, hidden until the entrance animation ends.
		closeButtonMargin = MediaItem.MediaItemBuilder.dpToPx(getContext(), 25);

		FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(MediaItemBuilder.dpToPx(getContext(), 40), MediaItemBuilder.dpToPx(
				getContext(), 50));
		layoutparams.gravity = Gravity.RIGHT;

		FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
		decorView.addView(closeButton, layoutparams);
		decorView.setPadding(0, 0, 0, 0);
		decorView.setBackgroundColor(Color.TRANSPARENT);

		if (adType.equalsIgnoreCase("stdbanner")) {

			View view;
			// A non-empty htmlContent means a GIF; its page is loaded in onShow, not here.
			if (!TextUtils.isEmpty(htmlContent)) {
				WebView webView = new WebView(getContext());
				webView.setBackgroundColor(Color.TRANSPARENT);
				webClient = new ClickInterceptClient(this);
				webView.setWebViewClient(webClient);
				webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
				WebSettings settings = webView.getSettings();
				settings.setAllowFileAccess(true);
				settings.setJavaScriptEnabled(true);

				view = webView;

			} else {

				ImageView imageView = new ImageView(getContext());
				if (themeId == -1) {
					// FIT_XY stretches the bitmap to the fitted adSize only in framed mode.
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				}
				imageView.setImageBitmap(bitmap);

				view = imageView;

				// A tap on the image goes through onClick to clickUrl.
				view.setOnClickListener(this);
			}

			contentView = view;

		} else if (adType.equalsIgnoreCase("html")) {

			MraidWebView bridgeWebAd = new MraidWebView(getContext(), true);
			bridgeWebAd.setDismissListener(this);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				bridgeWebAd.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
			}
			bridgeWebAd.setBackgroundColor(Color.TRANSPARENT);
			bridgeWebAd.setMraidAdListener(this);

			bridgeWebAd.loadContent(mraidHtml);

			if (themeId == -1) {

				// In framed mode the scale uses the width left after the margin: a fitted width of
				// 900 px, a 75 px margin and a media width of 320 give 825/320, so 257.
				bridgeWebAd.setInitialScale(calculateScalePercent((Integer) adSize.first - closeButtonMargin, mediaWidth));

			} else {
				bridgeWebAd.setInitialScale(calculateScalePercent((Integer) adSize.first, mediaWidth));
			}
			contentView = bridgeWebAd;
		}

		// animationType is public and defaults to 0, which gets the fade-in; 1 and 2 slide by the
		// ad's pixel height.
		switch (animationType) {
		case 1:
			animation = MediaItem.MediaItemBuilder.createSlideUpAnimation(adHeightPx);
			break;

		case 2:
			animation = MediaItem.MediaItemBuilder.createSlideDownAnimation(adHeightPx);
			break;

		case 3:
			animation = MediaItem.MediaItemBuilder.createExpandAnimation();
			break;

		case 4:
			animation = MediaItem.MediaItemBuilder.createZoomInAnimation();
			break;

		case 5:
		default:
			animation = MediaItem.MediaItemBuilder.createFadeInAnimation();
			break;
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((Integer) adSize.first, (Integer) adSize.second);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		if (themeId == -1) {
			params.topMargin = closeButtonMargin;
			params.rightMargin = closeButtonMargin;

		}

		// setContentView gave contentLayout FrameLayout parameters, which are adjusted here.
		FrameLayout.LayoutParams parentParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();

		if (themeId == -1) {

			parentParams.width = (Integer) adSize.first;
			// The height grows by the margin so the content's top margin still fits.
			parentParams.height = (Integer) adSize.second + closeButtonMargin;
			parentParams.gravity = Gravity.TOP | Gravity.RIGHT;
			contentLayout.setLayoutParams(parentParams);

			// Mode 1 is framed and 0 is fullscreen; while it is not -1, the MessageHandler in
			// ZedoCustomBanner retries every 5 seconds instead of loading a new banner.
			DefaultManager.currentInterstitialMode = 1;
			contentLayout.setBackgroundColor(Color.TRANSPARENT);

		} else {

			parentParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
			parentParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
			contentLayout.setLayoutParams(parentParams);

			DefaultManager.currentInterstitialMode = 0;
			contentLayout.setBackgroundColor(Color.BLACK);

		}

		contentLayout.addView(contentView, params);
	}

	public final void setListener(ZedoInterstitialListener listener) {
		this.listener = listener;
	}

	@SuppressWarnings("deprecation")
	private static void clearWebView(WebView webView) {
		// The client is detached and the cache cleared; about:blank (clearView before API 18)
		// empties the page, and freeMemory runs only below API 19.
		webView.setWebViewClient(null);
		webView.clearCache(true);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			webView.freeMemory();

		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			webView.loadUrl("about:blank");
		} else {
			webView.clearView();
		}
	}

	@Override
	protected final void onStop() {
		super.onStop();

		setOnShowListener(null);
		// Going back to -1 lets auto-refreshing banners load again.
		DefaultManager.currentInterstitialMode = -1;

		contentLayout.removeAllViews();

		// Release resources
		if ("stdBanner".equalsIgnoreCase(adType)) {
			// The same htmlContent test as in onCreate tells which view type contentView holds, so
			// the casts match.
			if (!TextUtils.isEmpty(htmlContent)) {

				ZedoInterstitialAd.clearWebView((WebView) contentView);
				webClient.releaseAd();
				webClient = null;

			} else {

				ImageView imageView = (ImageView) contentView;

				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
					bitmap = null;
				}
				imageView.setImageBitmap(null);
				imageView.setImageDrawable(null);

			}

		} else if ("html".equalsIgnoreCase(adType)) {

			clearWebView((WebView) contentView);
		}

		// The bitmap is recycled unless that has already happened.
		Bitmap draw = closeButtonDrawable.getBitmap();
		if (!draw.isRecycled()) {
			draw.recycle();
		}
		closeButton.setImageBitmap(null);
		closeButton.setImageDrawable(null);
		closeButtonDrawable = null;

		animation.cancel();
		animation.setAnimationListener(null);
		animation = null;

		contentView = null;
	}

	public final void loadAd() {
		// Each call starts a new lookup on the default AsyncTask executor, until the dialog has been
		// created: onCreate does not run again, so a shown instance takes no further ad.
		if (contentLayout != null) {
			return;
		}
		new LoadAdTask(this).execute(new Void[] { null });
	}

	/**
	 * The service gets the render action with the ad id (-1 when none was found) and the alias.
	 */
	private void sendAdRendered(long _id) {
		Intent intent = new Intent(getContext(), ZedoAdServingService.class);
		intent.setAction("com.garlalin.androidsdk.adrendered");
		intent.putExtra("_id", _id);
		intent.putExtra("alias", zedoAlias);
		getContext().startService(intent);
	}

	@Override
	public final void onClick(View view) {

		// The close button always dismisses; any other click (the image) dismisses and opens
		// clickUrl only when one is set.
		if (view == this.closeButton) {
			dismiss();
		} else {

			if (!TextUtils.isEmpty(clickUrl)) {
				dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(clickUrl));
				try {
					getContext().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// no installed app handles the link's scheme
				}
			}
		}
	}

	/**
	 * Scales the ad size to fit the screen while keeping its aspect ratio.
	 */
	private Pair calculateFinalSize(int width, int height) {

		// Example in framed mode: a 320x50 px ad, a 1080x1920 screen and a 75 px status bar leave
		// 1770 px of height; the factor is min(3.375, 35.4) = 3.375, giving 1080x169.
		Resources resources = this.getContext().getResources();

		int screenHeight = resources.getDisplayMetrics().heightPixels;

		if (themeId == -1) {

			// The shift doubles the status bar height taken off the height in framed mode.
			screenHeight -= (MediaItem.MediaItemBuilder.getStatusBarHeight(this.getContext()) << 1);
		}

		float factor = Math.min(MediaItem.MediaItemBuilder.getScreenWidth(this.getContext()) / ((float) width), screenHeight / ((float) height));

		return new Pair(Math.round(width * factor), Math.round(factor * height));
	}

	@Override
	public final void mraidAdExpanded() {
	}

	@Override
	public final void mraidAdResized() {
	}

	@Override
	public final void mraidAdClosed() {
		// An MRAID close dismisses the dialog; expand and resize are ignored here.
		dismiss();
	}

	@Override
	public final void onShow(DialogInterface dialog) {
		// Render reporting and the animation run only after onCreate has built a content view.
		if (contentView != null) {
			if (!TextUtils.isEmpty(htmlContent)) {
				((WebView) contentView).loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
			}

			animation.setAnimationListener(this);
			contentLayout.startAnimation(animation);
			sendAdRendered(adId);
		}
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// The close button appears only once the entrance animation has ended.
		closeButton.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onDismissRequested() {
		dismiss();
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {

		if (listener != null) {

			Activity ownerActivity = getOwnerActivity();
			// The listener is skipped only when an owner activity exists and is finishing.
			boolean isFinishing = ownerActivity != null && ownerActivity.isFinishing();
			if (!isFinishing) {
				listener.onAdClosed();
			}
		}
	}
}
