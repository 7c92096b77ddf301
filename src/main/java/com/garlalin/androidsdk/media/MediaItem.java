/*
 * Holds one ad creative as an immutable value built through MediaItemBuilder. That builder class
 * also hosts static helpers the SDK shares: ad request URL construction from per-alias
 * preferences, connectivity checks, bitmap download, view animations, expired-file cleanup and
 * screen measurements. The instance setters fill builder fields that build() copies into a new
 * MediaItem. The static helpers keep no state of their own and read from the Context, Build,
 * LocationReporter and DefaultManager.
 */
package com.garlalin.androidsdk.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.garlalin.androidsdk.storage.dao.AdDisplayDao;
import com.garlalin.androidsdk.cache.records.AdRecord;
import com.garlalin.androidsdk.utils.DefaultManager;
import com.garlalin.androidsdk.utils.LocationReporter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

public final class MediaItem extends CacheEntry {

  private long creativeId;
  private String adType;
  private String clickUrl;
  private String content;
  private int width;
  private int height;
  /**
   * Comes from the builder's public cookie field, which has no setter and is assigned directly.
   */
  private String cookie;

  /**
   * Copies the builder's values, so changing the builder after build() does not alter this item.
   */
  protected MediaItem(MediaItemBuilder builder) {
    this.id = builder.id;
    this.creativeId = builder.creativeId;
    this.adType = builder.adType;
    this.clickUrl = builder.clickUrl;
    this.content = builder.content;
    this.cookie = builder.cookie;
    this.width = builder.width;
    this.height = builder.height;
  }

  public final long getCreativeId() {
    return creativeId;
  }

  public final String getAdType() {
    return adType;
  }

  public final String getClickUrl() {
    return clickUrl;
  }

  public final String getContent() {
    return content;
  }

  public final int getWidth() {
    return width;
  }

  public final int getHeight() {
    return height;
  }

  public final String getCookie() {
    return cookie;
  }

  /**
   * Besides assembling MediaItem instances, this class carries static utility methods, none of
   * which read or change builder fields.
   */
  public static class MediaItemBuilder {
    public String cookie;
    private long id;
    private long creativeId;
    private String adType;
    private String clickUrl;
    private String content;
    private String impressionUrl;
    private int width;
    int height;

    /**
     * Fetches the image with a GET and decodes it. Any status other than 200 returns null without
     * reading the body, decodeStream can also return null for data it cannot decode, and
     * connection failures propagate as IOException.
     */
    public static Bitmap downloadBitmap(String imagePath) throws IOException {
      Bitmap bitmap = null;
      URL url = new URL(imagePath);
      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      connection.setRequestProperty("Content-Type", "image/*");
      connection.setRequestProperty("User-Agent", DefaultManager.getZedoUserAgent());
      int responseCode = connection.getResponseCode();
      if (responseCode == 200) {
        InputStream inputStream = connection.getInputStream();
        try {
          bitmap = BitmapFactory.decodeStream(inputStream);
        }
        finally {
          inputStream.close();
        }
      }
      connection.disconnect();
      return bitmap;
    }

    /**
     * Grows the view vertically from zero to full height over 700 ms. With the default pivot at
     * the top-left, the view unfolds downward while its width stays fixed.
     */
    public static Animation createExpandAnimation() {

      ScaleAnimation expand = new ScaleAnimation(
          1.0f, 1.0f,
          0.0f, 1.0f);
      expand.setDuration(700);
      return expand;
    }


    /**
     * Scales both axes from 0 to 1 around the view's centre over 700 ms.
     */
    public static Animation createZoomInAnimation() {

      ScaleAnimation expand = new ScaleAnimation(
          0.0f, 1.0f,
          0.0f, 1.0f,
          Animation.RELATIVE_TO_SELF, 0.5f,
          Animation.RELATIVE_TO_SELF, 0.5f);
      expand.setDuration(700);

      expand.setFillBefore(false);
      return expand;
    }

    /**
     * Width in pixels from the current display metrics, so it follows the current orientation.
     */
    public static int getScreenWidth(Context context) {
      return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Reads c, d and s from the alias's preferences written by ZedoAndroidSdk.init, so an alias
     * never passed to init yields null for all three. For ids from "c13d97s5" the URL ends in
     * ?n=<network id>&c=13&d=97&ct=mnf:...^ifa:<ifa>&s=5.
     */
    public static String buildAdUrl(Context context, String alias) {
      // builds the ad request URL from the alias' stored ids and a "^"-separated device context

      StringBuilder ct = new StringBuilder();
      SharedPreferences preferences = context.getSharedPreferences(alias, Context.MODE_PRIVATE);
      String c = preferences.getString("c", null);
      String d = preferences.getString("d", null);
      String s = preferences.getString("s", null);

      Uri.Builder builder = new Uri.Builder();
      // Uri.Builder methods return the same builder, so urlBuilder and builder are one object and
      // parameters appear in call order; this puts s after ct.
      Uri.Builder urlBuilder = builder.scheme(DefaultManager.AD_SERVER_SCHEME)
          .encodedAuthority(DefaultManager.AD_SERVER_HOST)
          .appendPath("asw")
          .appendPath("fns.json")
          .appendQueryParameter("n", LocationReporter.getNetworkId(context))
          .appendQueryParameter("c", c)
          .appendQueryParameter("d", d);
      // Each ct field is key:value followed by "^"; the final ifa field has no trailing separator.
      ct.append("mnf:").append(Build.MANUFACTURER).append("^");
      ct.append("mdn:").append(Build.MODEL).append("^");
      ct.append("mdu:").append(Build.MODEL).append("^");
      final int screenLayout = context.getResources().getConfiguration().screenLayout;
      // Screen size buckets are ordered small, normal, large, xlarge, so this is true for large
      // and xlarge screens.
      final boolean isTablet = ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >=
          Configuration.SCREENLAYOUT_SIZE_LARGE);
      ct.append("typ:").append(isTablet ? "Tablet" : "SmartPhone").append("^");
      NetworkInfo info = getActiveNetworkInfo(context);
      boolean isMobileData = info != null
          && info.isConnected()
          && info.getType() == ConnectivityManager.TYPE_MOBILE;


      // Mobile data reports a coarse generation: 2G for GPRS, EDGE, CDMA, 1xRTT and iDEN, and 3G
      // for the UMTS, EVDO, eHRPD and HSPA families. It reports 4G for LTE and Unknown for any
      // other subtype.
      if (isMobileData) {
        ct.append("con:");
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        switch (manager.getNetworkType()) {
          case TelephonyManager.NETWORK_TYPE_1xRTT:
            ct.append("2G");
            break;
          case TelephonyManager.NETWORK_TYPE_CDMA:
            ct.append("2G");
            break;
          case TelephonyManager.NETWORK_TYPE_EDGE:
            ct.append("2G");
            break;
          case TelephonyManager.NETWORK_TYPE_EHRPD:
            ct.append("3G");
            break;
          case TelephonyManager.NETWORK_TYPE_EVDO_0:
            ct.append("3G");
            break;
          case TelephonyManager.NETWORK_TYPE_EVDO_A:
            ct.append("3G");
            break;
          case TelephonyManager.NETWORK_TYPE_EVDO_B:
            ct.append("3G");
            break;
          case TelephonyManager.NETWORK_TYPE_GPRS:
            ct.append("2G");
            break;
          case TelephonyManager.NETWORK_TYPE_HSDPA:
            ct.append("3G");
            break;
          case TelephonyManager.NETWORK_TYPE_HSPA:
            ct.append("3G");
            break;
          case TelephonyManager.NETWORK_TYPE_HSPAP:
            ct.append("3G");
            break;
          case TelephonyManager.NETWORK_TYPE_HSUPA:
            ct.append("3G");
            break;
          case TelephonyManager.NETWORK_TYPE_IDEN:
            ct.append("2G");
            break;
          case TelephonyManager.NETWORK_TYPE_LTE:
            ct.append("4G");
            break;
          case TelephonyManager.NETWORK_TYPE_UMTS:
            ct.append("3G");
            break;
          default:
            ct.append("Unknown");
            break;
        }
        ct.append("^");

      }
      else {
        // When the active network is neither connected mobile data nor connected Wi-Fi, no con
        // field is sent.
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        boolean isWifi = networkInfo != null
            && networkInfo.isConnected()
            && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        if (isWifi) {
          ct.append("con:").append("wifi").append("^");
        }
      }
      ct.append("osn:").append("Android").append("^");
      ct.append("vsn:").append(Build.VERSION.RELEASE).append("^");
      ct.append("osv:").append(Build.VERSION.SDK_INT).append("^");
      final String latitude = LocationReporter.getLatitude(context);
      final String longitude = LocationReporter.getLongitude(context);

      // Location is sent only when both coordinates are stored.
      if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
        ct.append("lat:").append(latitude).append("^");
        ct.append("long:").append(longitude).append("^");
      }
      ct.append("cn:").append(context.getResources().getConfiguration().locale.getCountry()).append("^");
      if (!TextUtils.isEmpty(getNetworkOperatorName(context))) {
        ct.append("crn:").append(getNetworkOperatorName(context)).append("^");
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = null;
        if (manager != null) {
          networkOperator = manager.getNetworkOperator();
        }
        // The operator string is the MCC followed by the MNC, e.g. "310260" gives mcc 310 and mnc
        // 260. These fields are only sent when an operator name is present too.
        if (!TextUtils.isEmpty(networkOperator)) {
          String mcc = networkOperator.substring(0, 3);
          String mnc = networkOperator.substring(3);
          ct.append("mcc:").append(mcc).append("^");
          ct.append("mnc:").append(mnc).append("^");
        }
      }

      ct.append("lng:").append(Locale.getDefault().getLanguage()).append("^");
      ct.append("ifa:").append(DefaultManager.getIfa(context));


      urlBuilder.appendQueryParameter("ct", ct.toString());
      if (!TextUtils.isEmpty(s)) {
        builder.appendQueryParameter("s", s);
      }

      return builder.build().toString();

    }

    /**
     * Moves the view up from screenHeightInPx below its place into its final spot over 700 ms, and
     * keeps the end state.
     */
    public static Animation createSlideUpAnimation(float screenHeightInPx) {
      TranslateAnimation animation =
          new TranslateAnimation(0.0f, 0.0f, screenHeightInPx, 0.0f);
      animation.setDuration(700);
      animation.setFillAfter(true);
      return animation;
    }

    /**
     * Mirror of createSlideUpAnimation: starts one screen height above the view's place and slides
     * down into it.
     */
    public static Animation createSlideDownAnimation(float screenHeightInPx) {
      TranslateAnimation animation =
          new TranslateAnimation(0.0f, 0.0f, -screenHeightInPx, 0.0f);
      animation.setDuration(700);
      animation.setFillAfter(true);
      return animation;
    }

    /**
     * Fades from transparent to opaque over 1000 ms, starting slowly, and keeps full opacity
     * afterwards.
     */
    public static Animation createFadeInAnimation() {
      Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
      fadeIn.setInterpolator(new AccelerateInterpolator());
      fadeIn.setDuration(1000);
      fadeIn.setFillAfter(true);
      return fadeIn;
    }

    /**
     * Deletes downloaded creative files older than seven days, then removes the matching
     * AdDisplayDao rows in one call. A row is removed only when its file delete succeeded, so a
     * file that could not be deleted keeps its record for the next pass.
     */
    public static void deleteExpiredMedia(Context context) {
      final AdDisplayDao adDisplayDao = new AdDisplayDao(context);
      List<AdRecord> adRecords = adDisplayDao.findAll();
      if (!adRecords.isEmpty()) {
        String ids = null;

        for (AdRecord adRecord : adRecords) {
          if (adRecord.isDownloaded() && !TextUtils.isEmpty(adRecord.getDownloadedPath())) {
            File adFile = new File(adRecord.getDownloadedPath());
            // Seven days is 604,800,000 ms, below the int limit of 2,147,483,647, so the int
            // product does not overflow before it widens to long.
            long lifeTime = 7 * 24 * 60 * 60 * 1000;
            // The comparison reads the record timestamp as epoch milliseconds: expired once
            // timestamp plus seven days lies before now.
            boolean isExpired = adRecord.getTimestamp() + lifeTime < System.currentTimeMillis();
            if (isExpired) {
              boolean isDeleted = adFile.delete();
              if (isDeleted) {
                // Creative ids are joined with commas, e.g. 12 and 34 give "12,34", the form
                // passed to deleteByIds.
                if (TextUtils.isEmpty(ids)) {
                  ids = String.valueOf(adRecord.getCreativeId());
                }
                else {
                  ids = ids + "," + adRecord.getCreativeId();
                }
              }
            }
          }
        }
        if (!TextUtils.isEmpty(ids)) {
          adDisplayDao.deleteByIds(ids);
        }
      }
    }

    /**
     * Returns the text after the last '/', e.g. "ads/x/banner.png" gives "banner.png". A path
     * without '/' gets index -1 and comes back whole.
     */
    public static String getFileNameFromPath(String path) {
      int index = path.lastIndexOf('/');
      return path.substring(index + 1, path.length());
    }

    public static boolean isConnected(Context context) {
      NetworkInfo info = getActiveNetworkInfo(context);
      // True only for a non-null active network that reports itself connected.
      return !(info == null || !info.isConnected());
    }

    /**
     * A connected network of any type other than Wi-Fi or mobile, or a mobile subtype not listed
     * below, leaves the result false.
     */
    public static boolean isHighSpeedNetwork(Context context) {
      final ConnectivityManager cm =
          (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

      final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
      TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      boolean isHighSpeed = false;
      if (activeNetwork != null && activeNetwork.isConnected()) {
        int type = activeNetwork.getType();
        int subType = manager.getNetworkType();


        // Wi-Fi always counts as high speed; mobile data only from 3G upwards
        if (type == ConnectivityManager.TYPE_WIFI) {
          isHighSpeed = true;

        }
        else if (type == ConnectivityManager.TYPE_MOBILE) {
          switch (subType) {

            case TelephonyManager.NETWORK_TYPE_GPRS:
              isHighSpeed = false;
              break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
              isHighSpeed = false;
              break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
              isHighSpeed = false;
              break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
              isHighSpeed = false;
              break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
              isHighSpeed = false;
              break;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
              isHighSpeed = false;
              break;

            case TelephonyManager.NETWORK_TYPE_UMTS:
              isHighSpeed = true;
              break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
              isHighSpeed = true;
              break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
              isHighSpeed = true;
              break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
              isHighSpeed = true;
              break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
              isHighSpeed = true;
              break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
              isHighSpeed = true;
              break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
              isHighSpeed = true;
              break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
              isHighSpeed = true;
              break;
            case TelephonyManager.NETWORK_TYPE_LTE:
              isHighSpeed = true;
              break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
              isHighSpeed = true;
              break;
          }
        }
      }


      return isHighSpeed;
    }

    /**
     * Returns null when no telephony service is available; buildAdUrl skips the carrier fields
     * when this is null or empty.
     */
    public static String getNetworkOperatorName(Context context) {
      TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      return manager == null ? null : manager.getNetworkOperatorName();
    }

    /**
     * Null when there is no active network, which buildAdUrl and isConnected check before use.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
      return ((ConnectivityManager) context
          .getSystemService(Context.CONNECTIVITY_SERVICE))
          .getActiveNetworkInfo();
    }


    /**
     * Setters return this builder so calls can be chained before build().
     */
    public final MediaItemBuilder setId(long id) {
      this.id = id;
      return this;
    }

    public final MediaItemBuilder setCreativeId(long creativeId) {
      this.creativeId = creativeId;
      return this;
    }

    public final MediaItemBuilder setAdType(String adType) {
      this.adType = adType;
      return this;
    }

    public final MediaItemBuilder setClickUrl(String clickUrl) {
      this.clickUrl = clickUrl;
      return this;
    }

    public final MediaItemBuilder setImpressionUrl(String impressionUrl) {
      this.impressionUrl = impressionUrl;
      return this;
    }


    /**
     * Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0 when it
     * is missing, and then 0 pixels is returned.
     */
    public static int getStatusBarHeight(Context context) {
      int height = 0;
      int resourceId = context.getResources().getIdentifier("status_bar_height",
          "dimen", "android");
      if (resourceId > 0) {
        height = context.getResources().getDimensionPixelSize(resourceId);
      }
      return height;
    }


    public final MediaItemBuilder setContent(String content) {
      this.content = content;
      return this;
    }

    public final MediaItemBuilder setWidth(int width) {
      this.width = width;
      return this;
    }

    public final MediaItemBuilder setHeight(final int height) {
      this.height = height;
      return this;
    }

    public static int dpToPx(Context context, int dp) {
      DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
      // Scales by densityDpi / 160, the baseline density, e.g. 10 dp on a 480 dpi screen gives 30
      // px. The Float operand makes the ratio a float division instead of an integer one.
      return Math.round(dp * (displayMetrics.densityDpi / Float.valueOf(DisplayMetrics.DENSITY_DEFAULT)));
    }

    /**
     * Takes the build id from a fingerprint shaped
     * brand/product/device:release/id/incremental:type/tags, e.g. "a/b/c:9/PQ1A/42:user/keys"
     * gives "PQ1A". An empty fingerprint gives "N/A", and one lacking these separators gives
     * "Err".
     */
    public static String getBuildNumber() {
      String display;
      String fp = Build.FINGERPRINT;
      try {
        if (!TextUtils.isEmpty(fp)) {
          display = fp.split(":")[1].split("/")[1];
        }
        else {
          display = "N/A";
        }
      }
      catch (Exception ex) {
        display = "Err";
      }
      return display;
    }

    /**
     * May be called repeatedly; each call creates a new MediaItem from the current field values.
     */
    public final MediaItem build() {
      return new MediaItem(this);
    }
  }
}
