/*
 * Wraps one private SharedPreferences file with typed getters and setters. Each call fetches the
 * preferences again and writes with apply, so a setter returns at once while reads in the same
 * process see the new value immediately. The advertising id key and prefs are package-private so
 * that DefaultManager.getIfa can read the same file.
 */
package com.garlalin.androidsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

/**
 * The SDK's own settings store: aliases, network id, advertising id and the last location. Alias
 * ids live in one preferences file per alias, so this file's name must not be an alias.
 */
public final class LocationReporter {

    static final String PREFS_NAME = "com.garlalin.androidsdk.settings";
    /**
     * DefaultManager.getIfa reads this key directly, so renaming it affects that method.
     */
    static final String KEY_ADVERTISING_ID = "ifa";
    private static final String KEY_ALIASES = "aliases";
    private static final String KEY_NETWORK_ID = "network_id";
    private static final String KEY_INITIALIZED = "initialized";
    private static final String KEY_LATITUDE = "lat";
    private static final String KEY_LONGITUDE = "long";
    private static final String KEY_REFRESH_PENDING = "refresh_pending";

    private LocationReporter() {
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setAliases(Context context, String aliases) {
        prefs(context).edit().putString(KEY_ALIASES, aliases).apply();
    }

    public static String loadAliases(Context context) {
        // Returns null when never set, unlike the latitude and longitude, which default to "".
        return prefs(context).getString(KEY_ALIASES, null);
    }

    public static void setNetworkId(Context context, String networkId) {
        prefs(context).edit().putString(KEY_NETWORK_ID, networkId).apply();
    }

    public static String getNetworkId(Context context) {
        return prefs(context).getString(KEY_NETWORK_ID, null);
    }

    public static boolean isInitialized(Context context) {
        // false until the initialized key has been stored as true.
        return prefs(context).getBoolean(KEY_INITIALIZED, false);
    }

    public static void setAdvertisingId(Context context, String advertisingId) {
        prefs(context).edit().putString(KEY_ADVERTISING_ID, advertisingId).apply();
    }

    public static void report(Context context, Location location) {
        // Both values are written in one apply, so they appear together. String.valueOf gives
        // "12.9716" for 12.9716 but "1.0E-4" for 0.0001, so readers get Java's double text.
        prefs(context).edit()
                .putString(KEY_LATITUDE, String.valueOf(location.getLatitude()))
                .putString(KEY_LONGITUDE, String.valueOf(location.getLongitude()))
                .apply();
    }

    /**
     * Empty when no location is known.
     */
    public static String getLatitude(Context context) {
        return prefs(context).getString(KEY_LATITUDE, "");
    }

    public static String getLongitude(Context context) {
        return prefs(context).getString(KEY_LONGITUDE, "");
    }

    public static boolean hasCachedLocation(Context context) {
        SharedPreferences preferences = prefs(context);
        // Both keys are needed; report always writes them as a pair.
        return preferences.contains(KEY_LATITUDE) && preferences.contains(KEY_LONGITUDE);
    }

    public static void setRefreshPending(Context context, boolean pending) {
        prefs(context).edit().putBoolean(KEY_REFRESH_PENDING, pending).apply();
    }
}
