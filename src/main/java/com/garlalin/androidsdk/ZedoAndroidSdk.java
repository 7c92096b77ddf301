/*
 * Configures the SDK from the host app. init checks its arguments and the INTERNET and
 * ACCESS_NETWORK_STATE permissions, and logs and stops at the first failure. Otherwise it starts
 * the advertising-id load and validates every alias id. It then stores each id's c, d and optional
 * s numbers in a SharedPreferences file named after the alias, and records the alias list and
 * network id with LocationReporter. Last, it starts ZedoAdServingService with
 * ACTION_ZEDO_SDK_INIT. MediaItem.MediaItemBuilder.buildAdUrl later reads those per-alias
 * preferences back to build ad requests.
 */
package com.garlalin.androidsdk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.garlalin.androidsdk.media.MediaItem;
import com.garlalin.androidsdk.service.ZedoAdServingService;
import com.garlalin.androidsdk.utils.LocationReporter;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class ZedoAndroidSdk {

  /**
   * Intent action sent to ZedoAdServingService at the end of a successful init.
   */
  public static final String ACTION_ZEDO_SDK_INIT = "com.garlalin.androidsdk.init";
  /**
   * Splits an id on runs of non-digits, so "c13d97s5" becomes ["", "13", "97", "5"]. The leading
   * empty token is why the numbers are read from indexes 1 to 3.
   */
  private static final String pattern = "\\D+";

  private static final String TAG = "ZASdk";
  private static final String MESSAGE_ALIAS_MAP_IS_NULL =
      "Parameter aliasMap cannot be null!";
  private static final String MESSAGE_INVALID_ZEDO_ID =
      "Invalid ZEDO id ('%s') provided for alias '%s'. ZEDO id should be in 'cxxdxxsxx' format. E.g. 'c13d97s5'. "
          + "Please contact your Publisher / Id provider.";


  private ZedoAndroidSdk() {
  }

  /**
   * The argument and permission checks only log and return, but an invalid alias id makes
   * validateAndGetKeySet throw IllegalArgumentException out of this method.
   */
  public static void init(final Context context,
                          String networkId,
                          Map aliasZedoIdMap) {
    if (TextUtils.isEmpty(networkId)) {
      logE("param 'networkId' found null or invalid! ZEDO sdk not initialized!");
    }
    else if (aliasZedoIdMap == null || aliasZedoIdMap.isEmpty()) {
      logE("param 'aliasMap' found null or empty! ZEDO sdk not initialized!");
    }
    else if (!isPermissionGranted(context, Manifest.permission.INTERNET)) {
      logE("Required permission " + Manifest.permission.INTERNET + " not supported! "
          + "Please add permission into your manifest file");
      logE("ZEDO sdk not initialized!");
    }
    else if (!isPermissionGranted(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
      logE("Required permission " + Manifest.permission.ACCESS_NETWORK_STATE + " not supported! "
          + "Please add permission into your manifest file");
      logE("ZEDO sdk not initialized!");
    }
    else {
      // The advertising id is requested before validation, so its thread may already be running
      // when a bad id then makes init throw.
      loadAdvertisingId(context);

      new JSONObject(aliasZedoIdMap);
      // Every id is checked before any preferences are written, so an invalid entry leaves no
      // alias stored by this call.
      Set keys = validateAndGetKeySet(aliasZedoIdMap);

      StringBuilder buffer = new StringBuilder();

      for (Object key : keys) {
        final String zedoId = (String) aliasZedoIdMap.get(key);

        // Builds a comma-joined alias list, e.g. keys "home" and "news" give "home,news".
        if (buffer.length() == 0) {
          buffer.append((String) key);
        }
        else {
          buffer.append(",").append((String) key);
        }

        // One private preferences file per alias; buildAdUrl opens the same name to read c, d and
        // s back.
        SharedPreferences preferences = context.getSharedPreferences((String) key, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        String[] tokens = parseCds(zedoId);

        editor.putString("c", tokens[1]);
        editor.putString("d", tokens[2]);
        // s is optional: "c13d97" splits to ["", "13", "97"], so only c and d are written, and an
        // s stored by an earlier init stays in the file.
        if (tokens.length > 3) {
          editor.putString("s", tokens[3]);
        }
        editor.apply();
      }
      LocationReporter.setAliases(context, buffer.toString());
      LocationReporter.setNetworkId(context, networkId);
      // Expired media cleanup runs only while LocationReporter reports the SDK as not yet
      // initialized.
      if (!LocationReporter.isInitialized(context)) {
        MediaItem.MediaItemBuilder.deleteExpiredMedia(context);
      }

      Intent service = new Intent(context, ZedoAdServingService.class);
      service.setAction(ACTION_ZEDO_SDK_INIT);

      context.startService(service);
    }

  }

  static void logI(String message) {
  }


  private static void logE(String message) {
    Log.e(TAG, message);
  }

  /**
   * Trailing empty strings are dropped by String.split, so "c13d97s5" yields four tokens and
   * "c13d97" yields three.
   */
  private static String[] parseCds(String input) {
    return input.split(pattern);
  }

  // validates the provided aliasMap and throws the exception on invalid values
  // returns the validated key set
  private static Set validateAndGetKeySet(Map aliasZedoIdMap) {
    // init rejects null and empty maps before calling this, so this guard only matters for other
    // callers.
    if (aliasZedoIdMap == null) {
      throw new IllegalArgumentException(MESSAGE_ALIAS_MAP_IS_NULL);
    }
    Set keys = aliasZedoIdMap.keySet();
    for (Object key : keys) {
      final String zedoId = (String) aliasZedoIdMap.get(key);
      // Fewer than three tokens means c or d is missing, e.g. "13d97" splits to ["13", "97"]. An
      // id must start with its "c" letter, or "13d97s5" would store 97 as c and 5 as d.
      if (TextUtils.isEmpty(zedoId) || (zedoId.split(pattern).length < 3)
          || Character.isDigit(zedoId.charAt(0))) {
        throw new IllegalArgumentException(String.format(MESSAGE_INVALID_ZEDO_ID, zedoId, (String) key));
      }
    }
    return keys;
  }

  public static boolean isPermissionGranted(Context context, String permission) {
    // checkCallingOrSelfPermission also passes when this app itself holds the permission, not only
    // an IPC caller.
    final int granted = context.checkCallingOrSelfPermission(permission);
    return granted == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Checks Play services availability on the calling thread and only then starts
   * AdvertisingIdLoader on a new thread. Any code other than SUCCESS skips the lookup.
   */
  private static void loadAdvertisingId(Context context) {
    try {
      int rc = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
      if (rc == ConnectionResult.SUCCESS) {
        new Thread(new AdvertisingIdLoader(context)).start();
      }
      else {
        logI("Play services result NOT SUCCESS! resultCode : " + rc);
      }

    }
    catch (NoClassDefFoundError e) {
      // Means the Play services base library is absent. Both this and IllegalStateException are
      // only logged, so init carries on without an advertising id.
      Log.e(TAG, "Play Services not added as dependency!!");
    }
    catch (IllegalStateException e) {
      Log.e(TAG, e.getMessage());
    }
  }

}
