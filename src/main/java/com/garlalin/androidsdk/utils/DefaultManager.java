/*
 * Holds mutable static settings read across the SDK and builds small shared values on request: the
 * user agent, the stored advertising id, the media folder, the mraid script and a drawn close
 * button. The script and MraidWebView are joined only by the MRAID_BRIDGE name, so the function
 * names in the script must match the Bridge's methods. Nothing is cached; each getter builds its
 * value again.
 */
package com.garlalin.androidsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.Animation;

import com.garlalin.androidsdk.media.MediaItem.MediaItemBuilder;

import java.io.File;

/**
 * SDK-wide defaults: ad server host, user agent, media folder, MRAID script, close button and the
 * interstitial mode shared with auto-refresh banners.
 */
public final class DefaultManager {

    /**
     * Host (and optional ":port") of the ad server that buildAdUrl asks.
     */
    public static String AD_SERVER_HOST = "axp.garlalin.com";

    /**
     * Scheme of the ad server that buildAdUrl asks.
     */
    public static String AD_SERVER_SCHEME = "https";

    /**
     * -1 while no interstitial shows; 1 for the inset layout, 0 for full screen.
     */
    public static int currentInterstitialMode = -1;

    /**
     * Name of the object MraidWebView adds for the script below.
     */
    public static final String MRAID_BRIDGE = "ZedoMraidBridge";

    private DefaultManager() {
    }

    public static String getZedoUserAgent() {
        String agent = System.getProperty("http.agent");
        // Appends " ZASdk" to the system http.agent property, or to "Android" when that property
        // is unset.
        return (agent == null ? "Android" : agent) + " ZASdk";
    }

    /**
     * The advertising id stored through LocationReporter.setAdvertisingId, or "" when none.
     */
    public static String getIfa(Context context) {
        // Reads LocationReporter's preferences file directly, so the key must stay in step with
        // setAdvertisingId; it returns "" when nothing was stored.
        return LocationReporter.prefs(context).getString(LocationReporter.KEY_ADVERTISING_ID, "");
    }

    public static String getMediaStorageDir(Context context) {
        File dir = new File(context.getFilesDir(), "zedo_media");
        // mkdirs does nothing when the folder already exists; the path is returned either way.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The mraid object for html ads; each call goes to MraidWebView through the bridge.
     */
    public static String getMraidJavaScript() {
        // resize sends whatever object setResizeProperties last stored. "| 0" turns the width and
        // height into integers: 300.7 becomes 300, and a missing value becomes 0, which
        // MraidWebView.resize ignores. Calling resize before setResizeProperties reads the empty
        // {} and sends 0, 0. expand sends '' for a missing url, which MraidWebView.expand treats
        // as "no page to load".
        return "window.mraid = {"
                + "resizeProperties: {},"
                + "close: function() { " + MRAID_BRIDGE + ".close(); },"
                + "expand: function(url) { " + MRAID_BRIDGE + ".expand(url ? String(url) : ''); },"
                + "setResizeProperties: function(p) { window.mraid.resizeProperties = p; },"
                + "resize: function() { var p = window.mraid.resizeProperties;"
                + " " + MRAID_BRIDGE + ".resize(p.width | 0, p.height | 0); },"
                + "open: function(url) { " + MRAID_BRIDGE + ".open(String(url)); }"
                + "};";
    }

    /**
     * A new bitmap on each call, since the interstitial recycles it when it stops.
     */
    public static BitmapDrawable getCloseButtonDrawable(Context context) {
        // A 30 dp square. For 90 px, the disc has radius 45, the two strokes of the cross run from
        // 27 to 63 on both axes, and each stroke is 9 px wide.
        int size = MediaItemBuilder.dpToPx(context, 30);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Black at alpha 200 of 255, so the disc is mostly opaque.
        paint.setColor(Color.argb(200, 0, 0, 0));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(size / 10f);
        float a = size * 0.3f;
        float b = size * 0.7f;
        canvas.drawLine(a, a, b, b, paint);
        canvas.drawLine(a, b, b, a, paint);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static Animation getDefaultBannerAnimation() {
        return MediaItemBuilder.createFadeInAnimation();
    }
}
