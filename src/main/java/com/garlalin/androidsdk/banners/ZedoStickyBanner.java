/*
 * Shows rotating cached ads as a sticky header or footer strip laid over the hosting Activity's
 * content FrameLayout. attach() places the view and starts a polling loop: message 0 goes to the
 * main-looper BannerHandler. Each RenderAdAsyncTask reads the next ad for the alias from
 * AdIndexDao, loads its media record and click URL on a worker thread, and builds an image, GIF
 * WebView or MRAID child on the UI thread. Its onPostExecute then queues the next message 0.
 * WakeUpReceiver, detach(), window detach and MRAID close stop or restart the loop through
 * pauseHandler() and resumeHandler(), which share the isHandlerRunning flag.
 */
package com.garlalin.androidsdk.banners;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlalin.androidsdk.media.MediaItem.MediaItemBuilder;
import com.garlalin.androidsdk.storage.dao.AdDisplayDao;
import com.garlalin.androidsdk.storage.dao.AdIndexDao;
import com.garlalin.androidsdk.storage.dao.AdTriggerDao;
import com.garlalin.androidsdk.cache.records.AdAssetRecord;
import com.garlalin.androidsdk.cache.records.AdCacheEntry;
import com.garlalin.androidsdk.cache.records.AdRecord;
import com.garlalin.androidsdk.mraid.MraidBanner;
import com.garlalin.androidsdk.service.ZedoAdServingService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Deprecated sticky header/footer banner.
 */
@Deprecated
public final class ZedoStickyBanner extends LinearLayout implements View.OnClickListener, com.garlalin.androidsdk.mraid.MraidAdListener {


    /**
     * Sticky Header and Footer options.
     */
    public static final int BANNER_TYPE_HEADER = 0, BANNER_TYPE_FOOTER = 1;
    /**
     * Delay between polls until the first ad has been consumed; after that mAutoRefreshMillis is
     * used.
     */
    private static final long FIRST_AD_POLLING_INTERVAL_IN_MILLIS = 2000L;
    /**
     * Not final; also read by the static nested task when it logs.
     */
    static String TAG = ZedoStickyBanner.class.getSimpleName();
    /**
     * Ids of the child views.
     */
    public static final int ID_IMAGE_BANNER = 1, ID_HTML_BANNER = 2, ID_GIF_BANNER = 3;
    /**
     * Sticky banner configuration members.
     */
    private Animation mCustomAnimation;
    private int mBannerType = ZedoStickyBanner.BANNER_TYPE_HEADER;
    /**
     * A type of 5, or any value outside 1 to 4, falls to the fade-in branch in onProgressUpdate.
     * The seconds field starts at 0 while the millisecond interval starts at 30000, so
     * getAutoRefreshSeconds() returns 0 until the setter is called.
     */
    private int mAutoRefreshIntervalInSeconds, mAnimationType = 5;
    /**
     * Default refresh of 30 000 ms, which is 30 s.
     */
    private long mAutoRefreshMillis = 30000L;
    private String mAlias;

    /**
     * Sticky behaviour members
     */
    private Handler mHandler;
    /**
     * Set true by resumeHandler() and false by pauseHandler(). Callers check it so a second resume
     * does not queue a second poll.
     */
    boolean isHandlerRunning = false;

    boolean isScreenOn = true;
    /**
     * Written on the worker thread in doInBackground and read on the UI thread by onClick().
     */
    private String mClickUrl;
    /**
     * pauseHandler() and resumeHandler() check this task's status to decide whether to cancel it.
     */
    RenderAdAsyncTask mRenderAdAsyncTask;

    /**
     * The same receiver instance is registered twice: with the local broadcast manager for SDK
     * actions and with the Context for screen on and off.
     */
    private WakeUpReceiver wakeUpReceiver;
    private LocalBroadcastManager mLocalBroadcastManager;


    /**
     * Volatile because attach() sets it on the caller's thread and the render task clears it on a
     * worker thread.
     */
    private volatile boolean firstTimeRendering = false;
    private AdIndexDao adIndexDao;

    /**
     * mMaxWidth is the screen width in pixels, set in init(). The banner sizes are pixel values
     * written in doInBackground and read in onProgressUpdate.
     */
    volatile int mMaxWidth, mBannerHeight = 0, mBannerWidth = 0;


    /**
     * init() casts the constructor Context to Activity, so the view must be created with an
     * Activity context.
     */
    Activity mActivity;
    /**
     * The window's android.R.id.content frame, which attach() adds this view to.
     */
    public FrameLayout mRootView;
    /**
     * The child currently shown: an ImageView, a WebView or a MraidBanner.
     */
    View mStickyView;

    /**
     * Set by the MRAID listener callbacks and both cleared in mraidAdClosed().
     */
    volatile boolean mraidAdExpanded, mraidAdResized;
    /**
     * Set by WakeUpReceiver when the server reports no ad for this alias, and cleared by each
     * resumeHandler().
     */
    boolean emptyResFromServer=false;

    /**
     * Inner receiver that turns SDK and screen broadcasts into pause and resume calls on the
     * enclosing banner.
     */
    final class WakeUpReceiver extends BroadcastReceiver {

        private ZedoStickyBanner stickyBanner;

        WakeUpReceiver() {
            stickyBanner = ZedoStickyBanner.this;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The custom SDK actions are compared ignoring case, while the system screen actions
            // are compared exactly.
            if (intent.getAction().equalsIgnoreCase("com.garlalin.androidsdk.adready")) {

                // an already running handler ignores this event
                if (!stickyBanner.isHandlerRunning) {
                    stickyBanner.resumeHandler();
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                // Screen-off stops polling. Screen-on below only sets the flag, so polling
                // restarts on the next ad-ready broadcast, MRAID close or attach().
                stickyBanner.isScreenOn = false;
                stickyBanner.pauseHandler();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                stickyBanner.isScreenOn = true;
            } else if(intent.getAction().equalsIgnoreCase("com.garlalin.androidsdk.emptyresfromadserver")) {
                // The placement id arrives in EXTRA_TEXT. Only a match with this banner's alias,
                // ignoring case, sets the flag.
                String alias = intent.getExtras().getString(Intent.EXTRA_TEXT);
                if(stickyBanner.mAlias.equalsIgnoreCase(alias)) {
                    stickyBanner.emptyResFromServer = true;
                }
            }
        }
    }

    /**
     * Set ad placement id and type of sticky banner
     *
     * @param alias     Ad placement id
     * @param bannerype Banner type for header or footer.
     */
    public final void attach(String alias, int bannerype) {
        // May be called again to switch alias or position. The view is only re-added when
        // isBannerAttached() reports it missing.
        mBannerType = bannerype;
        mAlias = alias;
        // Forces the 2 s poll interval until the first ad is consumed.
        firstTimeRendering = true;

        if (!isBannerAttached()) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A header keeps the FrameLayout default top placement. bringChildToFront moves it to
            // the end of the child list, so it draws over the content.
            if (mBannerType == ZedoStickyBanner.BANNER_TYPE_HEADER) {
                mRootView.addView(this, lp);
                this.setVisibility(VISIBLE);
                mRootView.bringChildToFront(this);
            } else {
                // A footer is pinned to the bottom and appended at the last index, so it draws
                // over the other children.
                lp.gravity = Gravity.BOTTOM;
                mRootView.addView(this, mRootView.getChildCount(), lp);
                this.setVisibility(VISIBLE);
            }
        }
        // Does nothing if polling is already running.
        resumeHandler();
    }

    /**
     * Stop sticky ad to scan for new ad.
     */
    public final void detach() {
        // The queued poll is dropped and a running task cancelled; the banner view stays where it
        // is, and attach() resumes polling.
        pauseHandler();
    }



    /**
     * Posts to the view's queue because this is called from doInBackground on a worker thread.
     */
    private void hideMe() {
        this.post(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);

            }
        });
    }


    /**
     * Scales a box to fit within both limits while keeping its proportions. For example, 800x100
     * with limits 720x100 gives ratio min(0.9, 1.0) = 0.9, so the result is 720x90. Both values
     * come back as boxed ints.
     */
    final Pair calculateAspectRatioFit(float srcWidth, float srcHeight, float maxWidth, float maxHeight) {
        float ratio = Math.min(maxWidth / srcWidth, maxHeight / srcHeight);
        return new Pair(Math.round(srcWidth * ratio), Math.round(srcHeight * ratio));
    }

    /**
     * Does one poll. Picks and loads an ad off the main thread, swaps the view in
     * onProgressUpdate, and queues the next poll in onPostExecute. Its fields carry data from the
     * worker phase to the UI phases of the same run.
     */
    static class RenderAdAsyncTask extends AsyncTask<Void, AdCacheEntry, Long> {
        private ZedoStickyBanner mStickyBanner;
        private Context mApplicationContext;
        private Bitmap bmpForImageBanner;
        private String htmlGifTag;
        private String htmlString;
        private AdCacheEntry adIndexModel;
        private LinearLayout.LayoutParams mStickyLayoutParams;

        public RenderAdAsyncTask(ZedoStickyBanner stickyBanner) {
            mStickyBanner = stickyBanner;
            mApplicationContext = mStickyBanner.getContext().getApplicationContext();
        }

        /**
         * When connected, any playable entry is eligible. When offline, only non-HTML entries are
         * considered.
         */
        protected Long doInBackground(Void... params) {
            // check for ad availability
            if (MediaItemBuilder.isConnected(mApplicationContext)) {
                adIndexModel = mStickyBanner.adIndexDao.findFirstPlayable(mStickyBanner.mAlias);
            } else {
                adIndexModel = mStickyBanner.adIndexDao.findFirstNonHtml(mStickyBanner.mAlias);
            }

            // No ad: the strip is hidden, and onPostExecute then reports id -1 to the serving
            // service.
            if (adIndexModel == null) {

                mStickyBanner.hideMe();

                return mStickyBanner.getNextAdPoolingInterval();

            } else {

                // now go for asset
                AdDisplayDao adDisplayDao = new AdDisplayDao(mApplicationContext);

                // The display record is looked up by the entry's creative id, not by its ad id.
                AdRecord displayAd = adDisplayDao.findByCreativeId(adIndexModel.getCreativeId());
                // Rendering goes ahead only when a record exists and isDownloaded() returns true.
                // Otherwise the index entry is left unmarked, so the next poll picks it again.
                if (displayAd == null || !displayAd.isDownloaded()) {
                    Log.e(TAG, "ad media not ready");

                } else {

                    // The render notice is sent here directly. onPostExecute sends no -1, because
                    // adIndexModel is non-null.
                    if (displayAd.getWidth() <= 1 && displayAd.getHeight() <= 1) {
                        // no usable size: consume the ad without displaying it
                        mStickyBanner.adIndexDao.markShown(adIndexModel.getAdId());
                        fireAdRenderedAction(adIndexModel.getAdId());
                        mStickyBanner.firstTimeRendering = false;
                        return mStickyBanner.getNextAdPoolingInterval();
                    }

                    // Sizes arrive in dp and become pixels. Only width is checked against the
                    // screen, and the banner height is passed as the height limit, so the width
                    // ratio decides the scale.
                    mStickyBanner.mBannerWidth = MediaItemBuilder.dpToPx(mApplicationContext, displayAd.getWidth());
                    mStickyBanner.mBannerHeight = MediaItemBuilder.dpToPx(mApplicationContext, displayAd.getHeight());
                    if (mStickyBanner.mBannerWidth > mStickyBanner.mMaxWidth) {

                        Pair widthHeightPair = mStickyBanner.calculateAspectRatioFit(mStickyBanner.mBannerWidth, mStickyBanner.mBannerHeight, mStickyBanner.mMaxWidth, mStickyBanner.mBannerHeight);

                        mStickyBanner.mBannerWidth = (int) widthHeightPair.first;
                        mStickyBanner.mBannerHeight = (int) widthHeightPair.second;
                    }

                    // The click URL comes from the trigger record for this ad id. It is shared
                    // with onClick() and the GIF link.
                    AdAssetRecord adAssetRecord = new AdTriggerDao(mStickyBanner.getContext()).findByIndexId(adIndexModel.getAdId());
                    mStickyBanner.mClickUrl = adAssetRecord.getClickUrl();


                    //now set correct assets for mStickyView
                    if ("stdbanner".equalsIgnoreCase(adIndexModel.getAdType())) {
                        String mediaFileName = MediaItemBuilder.getFileNameFromPath(displayAd.getDownloadedPath());
                        // The match is case-sensitive, so a ".GIF" file is decoded as a bitmap
                        // instead. A GIF is wrapped in an HTML page with a link to the click URL,
                        // shown in a WebView. String.valueOf turns a null URL into the text
                        // "null".
                        if(mediaFileName.endsWith(".gif")) {
                            String fileUrl = "file://" + displayAd
                                    .getDownloadedPath();
                            htmlGifTag = "<html><head><style>body{padding:0px 0px 0px 0px;margin:0px 0px 0px 0px;} img{width:100%;}</style></head>"
                                    + "<body><a href=\"" + TextUtils.htmlEncode(String.valueOf(mStickyBanner.mClickUrl)) + "\" target=\"_blank\"><img src=\"" + TextUtils.htmlEncode(fileUrl) + "\"/></a></body></html>";
                        } else {
                            bmpForImageBanner = BitmapFactory
                                    .decodeFile(displayAd.getDownloadedPath());
                        }
                    } else if("html".equalsIgnoreCase(adIndexModel.getAdType())) {
                        // HTML ads use the stored markup, which onProgressUpdate hands to a
                        // MraidBanner.
                        htmlString = displayAd.getContent();
                    }
                    // Hands the entry to onProgressUpdate on the UI thread. Marking it shown
                    // follows at once and does not wait for the view to be built.
                    publishProgress(adIndexModel);
                    // mark the ad as shown
                    mStickyBanner.adIndexDao.markShown(adIndexModel.getAdId());

                    // From now on the refresh interval applies instead of the 2 s first-ad
                    // interval.
                    mStickyBanner.firstTimeRendering = false;
                }
            }
            return mStickyBanner.getNextAdPoolingInterval();
        }

        /**
         * Picks the view builder from the ad type. A stdbanner with no GIF markup uses the decoded
         * bitmap. An unknown type keeps the previous mStickyView.
         */
        protected void onProgressUpdate(AdCacheEntry... values) {
            AdCacheEntry adIndexModel = values[0];
            String adType = adIndexModel.getAdType();
            if (adType.equalsIgnoreCase("stdbanner")) {
                if (htmlGifTag == null) {
                    mStickyBanner.mStickyView = mStickyBanner.getImageBanner(bmpForImageBanner);
                } else {
                    mStickyBanner.mStickyView = mStickyBanner.getHtmlBanner(htmlGifTag);
                }
            } else if (adType.equalsIgnoreCase("html")) {
                mStickyBanner.mStickyView = mStickyBanner.getMraidBanner(htmlString);
            }

            // A newly built view has no params, so new ones are made. A reused image or WebView
            // child already has LinearLayout params, which get resized.
            mStickyLayoutParams = (LinearLayout.LayoutParams) mStickyBanner.mStickyView
                    .getLayoutParams();
            if (mStickyLayoutParams == null) {
                mStickyLayoutParams = new LinearLayout.LayoutParams(mStickyBanner.mBannerWidth,
                        mStickyBanner.mBannerHeight);
            } else {
                mStickyLayoutParams.width = mStickyBanner.mBannerWidth;
                mStickyLayoutParams.height = mStickyBanner.mBannerHeight;

            }

            //View visible
            if (mStickyBanner.getVisibility() != VISIBLE) {
                mStickyBanner.setVisibility(VISIBLE);
            }

            // Types 1 to 4 map to slide up, slide down, expand and zoom in. This replaces any
            // animation given through setCustomAnimation() on every render.
            if (mStickyBanner.mAnimationType == 1) {
                mStickyBanner.mCustomAnimation = MediaItemBuilder
                        .createSlideUpAnimation(mStickyBanner.mBannerHeight);
            } else if (mStickyBanner.mAnimationType == 2) {
                mStickyBanner.mCustomAnimation = MediaItemBuilder
                        .createSlideDownAnimation(mStickyBanner.mBannerHeight);
            } else if (mStickyBanner.mAnimationType == 3) {
                mStickyBanner.mCustomAnimation = MediaItemBuilder.createExpandAnimation();
            } else if (mStickyBanner.mAnimationType == 4) {
                mStickyBanner.mCustomAnimation = MediaItemBuilder.createZoomInAnimation();
            } else {
                mStickyBanner.mCustomAnimation = MediaItemBuilder.createFadeInAnimation();
            }

            // The reused image or WebView child was found by id before this removal, so it is
            // detached here and added back below.
            mStickyBanner.removeAllViews();

            mStickyBanner.mStickyView.setLayoutParams(mStickyLayoutParams);
            mStickyBanner.addView(mStickyBanner.mStickyView);
            // The animation runs on the whole banner, not only on the new child.
            mStickyBanner.startAnimation(mStickyBanner.mCustomAnimation);

            //fire ad rendered action
            fireAdRenderedAction(adIndexModel.getAdId());
        }

        /**
         * Tells ZedoAdServingService, through an explicit service intent, which index id was
         * rendered for this alias. The value -1 means nothing was available.
         */
        private void fireAdRenderedAction(long _id) {
            Intent i = new Intent(mApplicationContext, ZedoAdServingService.class);
            i.setAction("com.garlalin.androidsdk.adrendered");
            i.putExtra("_id", _id);
            i.putExtra("alias", mStickyBanner.mAlias);
            mApplicationContext.startService(i);
        }

        /**
         * A cancelled task queues nothing, so polling stays stopped until resumeHandler() runs.
         */
        protected void onPostExecute(Long delay) {
            if (!isCancelled()) {
                Message msgAdChange = Message.obtain();
                // Uses the same message code that resumeHandler() sends to start polling.
                msgAdChange.what = 0;
                // schedule the next ad poll
                mStickyBanner.mHandler.sendMessageDelayed(msgAdChange, delay);

                if (adIndexModel == null) {
                    fireAdRenderedAction(-1L);
                }
            }
        }
    }

    /**
     * These registrations pair with the two unregister calls in onDetachedFromWindow.
     */
    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.garlalin.androidsdk.adready");
        intentFilter.addAction("com.garlalin.androidsdk.emptyresfromadserver");
        mLocalBroadcastManager.registerReceiver(wakeUpReceiver, intentFilter);

        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        getContext().registerReceiver(wakeUpReceiver, screenFilter);
    }

    @Override
    protected final void onDetachedFromWindow() {
        // Unregisters both receivers, stops polling and stops any animation or MRAID content
        // before the view leaves the window.
        super.onDetachedFromWindow();
        mLocalBroadcastManager.unregisterReceiver(wakeUpReceiver);
        getContext().unregisterReceiver(wakeUpReceiver);
        pauseHandler();

        releaseResources();

    }

    /**
     * Stops animations on the child and the banner animation, then blanks an MRAID child so its
     * page content stops running.
     */
    final void releaseResources() {
        if (mStickyView != null) {
            mStickyView.removeCallbacks(null);
            mStickyView.clearAnimation();
        }

        if (mCustomAnimation != null) {
            mCustomAnimation.cancel();
            mCustomAnimation.setAnimationListener(null);
        }
        if(mStickyView!=null && mStickyView instanceof MraidBanner)
            ((MraidBanner) mStickyView).loadUrl("about:blank");
    }

    /**
     * Refresh interval, in seconds, at which new ad will be fetched and displayed.
     */
    public final int getAutoRefreshSeconds() {
        return mAutoRefreshIntervalInSeconds;
    }

    /**
     * Converts seconds to milliseconds with a long multiply, for example 45 becomes 45000. Zero or
     * negative values are not checked.
     */
    public final void setAutoRefreshSeconds(int autoRefreshSeconds) {
        mAutoRefreshIntervalInSeconds = autoRefreshSeconds;
        mAutoRefreshMillis = mAutoRefreshIntervalInSeconds * 1000L;
    }

    /**
     * 1 slide up, 2 slide down, 3 expand, 4 zoom in, any other value fade in. It takes effect at
     * the next render.
     */
    public final void setAnimationType(int animType) {
        mAnimationType = animType;
    }

    /**
     * Set a custom animation for sticky behavior.
     */
    public final void setCustomAnimation(Animation customAnimation) {
        mCustomAnimation = customAnimation;
    }

    /**
     * Reuses the existing image child by id, or creates one. Clicks on it go to onClick(), which
     * opens mClickUrl.
     */
    private ImageView getImageBanner(Bitmap imageBitmap) {
        ImageView imageView = (ImageView) findViewById(ID_IMAGE_BANNER);
        if (imageView == null) {
            imageView = new ImageView(mActivity);
            imageView.setId(ID_IMAGE_BANNER);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(this);
        }
        imageView.setImageBitmap(imageBitmap);
        return imageView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private WebView getHtmlBanner(String html) {
        WebView wvBannerView = (WebView) findViewById(ID_HTML_BANNER);
        if (null == wvBannerView) {
            wvBannerView = new WebView(this.getContext());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                wvBannerView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
            }

            wvBannerView.setBackgroundColor(Color.argb(1, 0, 0, 0));

            wvBannerView.setWebViewClient(new StickyBannerWebViewClient(this));

            wvBannerView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

            WebSettings settings = wvBannerView.getSettings();
            settings.setAllowFileAccess(true);
            settings.setJavaScriptEnabled(true);
        }
        wvBannerView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        return wvBannerView;
    }

    /**
     * Creates a new MraidBanner every time, with this banner as listener for expand, resize and
     * close.
     */
    private MraidBanner getMraidBanner(String html) {

        MraidBanner mraid = new MraidBanner(mActivity);
        mraid.loadHtml(html);
        mraid.setBackgroundColor(Color.TRANSPARENT);
        mraid.setListener(this);
        return mraid;
    }

    /**
     * Reads the whole stream into a byte array.
     *
     * @param inputStream stream to read.
     * @return bytes read from the stream.
     * @throws IOException
     */
    public static byte[] readFully(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[8192];
        int bytesRead;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
        return output.toByteArray();
    }

    /**
     * Time remaining before next ad is picked up for display.
     **/
    private long getNextAdPoolingInterval() {

        return firstTimeRendering ? FIRST_AD_POLLING_INTERVAL_IN_MILLIS
                : mAutoRefreshMillis;
    }

    /**
     * A header counts as attached when the child at index 1, right after one content child, is a
     * banner. A footer counts when the last child is a banner.
     */
    final boolean isBannerAttached() {
        boolean isBannerAttached = false;
        if (mBannerType == BANNER_TYPE_HEADER) {
            isBannerAttached = (mRootView.getChildAt(1) instanceof ZedoStickyBanner);
        } else {
            isBannerAttached = (mRootView.getChildAt(mRootView.getChildCount() - 1) instanceof ZedoStickyBanner);
        }
        return isBannerAttached;
    }

    @Override
    public final void onClick(View v) {
        if (!TextUtils.isEmpty(mClickUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(mClickUrl));
            try {
                this.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no installed app handles the link's scheme
            }
        } else {
            Log.e(TAG, "No click action found :(");
        }
    }

    public ZedoStickyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZedoStickyBanner(Context context) {
        super(context);
        init();
    }

    /**
     * Replaces the list's scroll listener with a StickyScrollListener bound to this banner. A null
     * list is ignored.
     */
    public final void setAdhesive(AbsListView view) {
        if(view!=null)
            view.setOnScrollListener(new StickyScrollListener(this));
    }


    /**
     * Runs once, guarded by mHandler being unset. It needs an Activity context whose content view
     * is a FrameLayout.
     */
    private void init() {

        if (mHandler == null) {
            adIndexDao = AdIndexDao.getInstance(getContext());
            mMaxWidth = MediaItemBuilder.getScreenWidth(this.getContext());
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(this.getContext()
                    .getApplicationContext());
            wakeUpReceiver = new WakeUpReceiver();
            this.setOrientation(LinearLayout.HORIZONTAL);
            this.setGravity(Gravity.CENTER_HORIZONTAL);

            mActivity = (Activity) getContext();
            mRootView = (FrameLayout) ((ViewGroup) mActivity.getWindow().getDecorView())
                    .findViewById(android.R.id.content);

            // Uses the main looper, so poll messages are handled on the UI thread.
            mHandler = new BannerHandler(this, Looper.getMainLooper());
        }
    }

    /**
     * Parses strings such as "#RRGGBB". An invalid color falls back to transparent.
     */
    public final void setBackgroundColor(String colorCode) {
        int backColor;
        try {
            backColor = Color.parseColor(colorCode);
        } catch (IllegalArgumentException ill) {
            backColor = Color.TRANSPARENT;
            Log.e(TAG, "Illegal color supplied. Using default banner color.");
        }
        super.setBackgroundColor(backColor);
    }

    /**
     * Sets the background drawable's alpha, from 0 to 255. It first makes a transparent background
     * if there is none, so getBackground() is not null.
     */
    public final void setAlpha(int alpha) {
        if (this.getBackground() == null) {
            setBackgroundColor(Color.TRANSPARENT);
        }
        this.getBackground().setAlpha(alpha);
    }

    @Override
    public final void mraidAdExpanded() {
        mraidAdExpanded = true;
    }

    @Override
    public final void mraidAdResized() {
        mraidAdResized = true;
    }

    @Override
    public final void mraidAdClosed() {
        mraidAdResized = false;
        mraidAdExpanded = false;
        if(!isHandlerRunning) {
            resumeHandler();
        }

    }

    @Override
    protected final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onConfigurationChangedSupport(newConfig);
    }

    private void onConfigurationChangedSupport(Configuration newConfig) {
        if (mStickyView != null) {

            //allow sometime to layout render
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mStickyView instanceof MraidBanner) {
                        Method method;
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                method = mStickyView.getClass().getMethod("dispatchDocumentVisibleChange", boolean.class);
                                method.invoke(mStickyView, true);
                            }
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, 200);
        }
    }


    /**
     * Drops every queued message and callback of the handler and interrupts a task that is
     * RUNNING. A PENDING task is not cancelled here.
     */
    final void pauseHandler() {
        mHandler.removeCallbacksAndMessages(null);
        if (mRenderAdAsyncTask != null
                && mRenderAdAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            mRenderAdAsyncTask.cancel(true);
        }
        isHandlerRunning = false;
    }

    /**
     * Clears the empty-response flag and queued work, cancels a task that is not RUNNING, and
     * schedules the first poll after 500 ms. A running task is left alone and queues its own next
     * poll when it finishes.
     */
    final void resumeHandler() {

        if (!isHandlerRunning) {
            emptyResFromServer = false;
            mHandler.removeCallbacksAndMessages(null);
            this.removeCallbacks(null);
            isHandlerRunning = true;
            if (mRenderAdAsyncTask != null && mRenderAdAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
                mRenderAdAsyncTask.cancel(true);
            }
            Message msgAdChange = mHandler.obtainMessage(0);
            mHandler.sendMessageDelayed(msgAdChange, 500L);
        }
    }
}
