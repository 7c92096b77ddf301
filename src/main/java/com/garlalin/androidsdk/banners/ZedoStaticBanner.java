/*
 * Shows one ad at a time inside this banner: an image, an HTML WebView or an MRAID view, held in
 * mStickyView. onAdAvailable posts an AdDisplayRunnable to the view's message queue, and the
 * getImageBanner, getHtmlBanner and getMraidBanner builders make or reuse the child view.
 * getAdViewLayoutParams sizes the child and animateAdView animates it. Taps on the image view open
 * mClickUrl. releasePreviousAdResources clears the old ad view and its animation, and
 * releaseResources does the same and also empties the bitmap cache.
 */
package com.garlalin.androidsdk.banners;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garlalin.androidsdk.media.MediaItem;
import com.garlalin.androidsdk.mraid.MraidWebView;

public class ZedoStaticBanner extends AbstractBanner implements View.OnClickListener
{
  /**
   * These IDs let getImageBanner and getHtmlBanner find an earlier child with findViewById and
   * reuse it; the MRAID ID is only assigned.
   */
  public static final int ID_IMAGE_BANNER = 1;

  public static final int ID_HTML_BANNER  = 2;

  public static final int ID_MRAID_BANNER = 3;

  /**
   * Passed to loadDataWithBaseURL; MIME_TYPE and ENC are public and not final, so any caller can
   * change them for every banner.
   */
  public static String    MIME_TYPE       = "text/html";

  public static String    ENC             = "utf-8";

  LruCache                 lruCache;

  protected Activity       mActivity;

  /**
   * The ad view now on screen; animateAdView and getAdViewLayoutParams dereference it without a
   * null check.
   */
  View                     mStickyView;

  /**
   * When null or empty, a click only logs an error.
   */
  String                   mClickUrl;

  private ZedoBannerListener zedoBannerListener;

  String lastAdType;

  /**
   * When true, getAdViewLayoutParams makes the ad view fill this banner instead of using
   * mBannerWidth by mBannerHeight.
   */
  private boolean forceLayoutDimensions = false;

  public ZedoStaticBanner(Context context)
  {
    super(context);
    init(context);
  }

  public ZedoStaticBanner(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(context);
  }

  protected void init(Context context)
  {
    // The cast throws ClassCastException if the banner is built with a context that is not an
    // Activity.
    mActivity = (Activity) context;
    // cache gets an eighth of the app's memory class
    int totalMemoryBytes = (((ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE))
        .getMemoryClass()) << 10 << 10;
    // getMemoryClass() is in megabytes, and the two shifts turn it into bytes. A 64 MB class
    // gives 67,108,864, and an eighth of that is 8,388,608.
    int cacheSizeBytes = totalMemoryBytes / 8;
    lruCache = new LruCache(cacheSizeBytes);
  }

  public void setBackgroundColor(String color)
  {
    int bColor = Color.TRANSPARENT;
    // If parsing fails the banner stays transparent; for example "#FF0000" gives opaque red and
    // "bogus" falls back to TRANSPARENT.
    try
    {
      bColor = Color.parseColor(color);
    }
    catch (IllegalArgumentException e)
    {
      Log.e(TAG, "Illegal color supplied. Using default banner color.");
    }
    // Resolves to the int overload, not to this method.
    setBackgroundColor(bColor);
  }

  public void setBackgroundAlpha(int alpha)
  {
    Drawable drawable = getBackground();
    // With no background, a transparent color is set so that a drawable exists, and it is read
    // again so setAlpha never runs on null.
    if (drawable == null)
    {
      setBackgroundColor(Color.TRANSPARENT);
    }
    drawable = getBackground();
    drawable.setAlpha(alpha);
  }

  @Override
  void releaseResources()
  {
    if (mStickyView != null)
    {
      mStickyView.removeCallbacks(null);
      mStickyView.clearAnimation();

    }
    if (mCustomAnimation != null)
    {
      mCustomAnimation.cancel();
      mCustomAnimation.setAnimationListener(null);
    }
    // Unlike releasePreviousAdResources alone, this path also evicts every cached entry.
    releasePreviousAdResources();
    lruCache.evictAll();
  }

  final void releasePreviousAdResources()
  {
    if (mCustomAnimation != null)
    {
      mCustomAnimation.cancel();
      mCustomAnimation.setAnimationListener(null);
      // Nulling it makes animateAdView build a new animation from mAnimationType for the next ad.
      mCustomAnimation = null;
    }
    if (mStickyView != null)
    {
      // Only WebView and ImageView instances are cleared; a view of any other type is left
      // untouched.
      if (mStickyView instanceof WebView)
      {
        releaseWebViewResources((WebView) mStickyView);
      }
      else if (mStickyView instanceof ImageView)
      {
        releaseImageViewResources((ImageView) mStickyView);
      }
    }
  }

  private void releaseWebViewResources(WebView wv)
  {
    // On API 18 and later the page is replaced by loading about:blank; older versions use
    // clearView, and only versions below KitKat also call freeMemory.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
    {
      wv.freeMemory();
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
    {
      wv.loadUrl("about:blank");
    }
    else
    {
      wv.clearView();
    }

    wv.removeAllViews();

  }

  private void releaseImageViewResources(ImageView iv)
  {
    iv.setImageBitmap(null);
    iv.setImageDrawable(null);
  }

  public void forceLayoutDimensions(boolean forceLayout){
    forceLayoutDimensions = forceLayout;
  }

  @Override
  void onAdAvailable(final MediaItem mediaItem)
  {
    // Posting moves the display work onto the UI thread's queue, whatever thread delivers the ad.
    post(new AdDisplayRunnable(this, mediaItem));
  }

  void animateAdView()
  {
    if (mCustomAnimation == null)
    {
      // Built once and reused for later ads until releasePreviousAdResources clears it.
      mCustomAnimation = getCustomAnimation(mAnimationType);
    }
    mStickyView.startAnimation(mCustomAnimation);
  }

  final FrameLayout.LayoutParams getAdViewLayoutParams()
  {
    // The cast needs FrameLayout params; a view not yet laid out has none, so new params take the
    // banner size.
    FrameLayout.LayoutParams adViewLp = (FrameLayout.LayoutParams) mStickyView.getLayoutParams();
    if (adViewLp == null)
    {
      adViewLp = new FrameLayout.LayoutParams(mBannerWidth, mBannerHeight);
    }
    if (forceLayoutDimensions ) {
      adViewLp.width = LayoutParams.MATCH_PARENT;
      adViewLp.height = LayoutParams.MATCH_PARENT;
    }
    adViewLp.gravity = Gravity.CENTER;
    return adViewLp;
  }

  @Override
  void onError(int errorCode)
  {
    // Only 404 is handled: the rendered action gets -1 and the listener hears that no ad is
    // available; other codes are ignored.
    if (errorCode == 404)
    {
      fireAdRenderedAction(-1L);
      if( zedoBannerListener != null ) {
        zedoBannerListener.onNoAdsAvailable();
      }
    }

  }

  @Override
  public void onClick(View v)
  {
    if (!TextUtils.isEmpty(mClickUrl))
    {
      try
      {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setData(Uri.parse(mClickUrl));
        this.getContext().startActivity(viewIntent);
        // Returning on success skips the final log; a failed start falls through to it.
        return;
      }
      catch (Exception e)
      {
        Log.e(TAG, "Can't perform click!! Error handling click url '" + mClickUrl + "'");
      }
    }
    Log.e(TAG, "No click action found :(");
  }

  @Override
  void onScreenOn()
  {

  }

  @Override
  void onScreenOff()
  {

  }

  @Override
  void onSdkReady()
  {

  }

  protected ImageView getImageBanner(final Bitmap image)
  {
    // On reuse the existing click listener stays, and only the bitmap is swapped.
    ImageView imageBanner = (ImageView) this.findViewById(ID_IMAGE_BANNER);
    if (imageBanner == null)
    {
      imageBanner = new ImageView(this.getContext());
      imageBanner.setId(ID_IMAGE_BANNER);
      imageBanner.setOnClickListener(this);
    }
    imageBanner.setImageBitmap(image);
    return imageBanner;
  }

  @SuppressLint("SetJavaScriptEnabled")
  protected WebView getHtmlBanner(String data)
  {
    WebView webview = (WebView) this.findViewById(ID_HTML_BANNER);
    if (webview == null)
    {
      // Settings and the client are applied only when the view is first created; a reused view
      // just loads the new data with a null base URL.
      webview = new WebView(mActivity);
      webview.setId(ID_HTML_BANNER);
      webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
      webview.getSettings().setAllowFileAccess(false);
      webview.getSettings().setJavaScriptEnabled(true);
      webview.setWebViewClient(new StaticBannerWebViewClient(this));
    }
    webview.loadDataWithBaseURL(null, data, MIME_TYPE, ENC, null);
    return webview;
  }


  protected MraidWebView getMraidBanner(String data)
  {
    // Unlike the other builders, this always makes a new view and never looks one up.
    MraidWebView mraid_view = new MraidWebView(mActivity);
    mraid_view.setId(ID_MRAID_BANNER);
    mraid_view.loadContent(data);
    return mraid_view;
  }

  public void setZedoBannerListener(ZedoBannerListener zedoBannerListener) {
    this.zedoBannerListener = zedoBannerListener;
  }

  public interface ZedoBannerListener {
    void onNoAdsAvailable();
  }

  public void hide(){
    setVisibility(GONE);
  }

  public void reload(){
    // Before the banner has been attached to a window, reload does nothing.
    if( wasAttachedToWindow ) {
      loadAdFromDb("reload");
    }
  }
}
