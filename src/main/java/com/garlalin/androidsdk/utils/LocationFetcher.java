/*
 * Asks the system for the best enabled provider that meets coarse accuracy. It reports that
 * provider's last known fix to the listener at once, then registers a one-shot update delivered on
 * the main looper. The listener may therefore be called twice: once before fetchLocation returns
 * and once later with a fresh fix. With no location service or no enabled provider, nothing is
 * reported.
 */
package com.garlalin.androidsdk.utils;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Gets a coarse location: the provider's last known fix at once, then one fresh fix. The caller
 * checks the location permission first.
 */
public final class LocationFetcher {

    /**
     * Override onLocationChanged; the other callbacks do nothing.
     */
    public static abstract class LocationListener implements android.location.LocationListener {

        public LocationListener() {
        }

        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    public LocationFetcher() {
    }

    public void fetchLocation(Context context, LocationListener listener) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        // true restricts the choice to providers that are currently enabled; null means none
        // qualifies.
        String provider = manager.getBestProvider(criteria, true);
        if (provider == null) {
            return;
        }
        Location lastKnown = manager.getLastKnownLocation(provider);
        if (lastKnown != null) {
            // Called on the caller's thread, before fetchLocation returns.
            listener.onLocationChanged(lastKnown);
        }
        // The update is delivered on the main thread whichever thread called this, and the
        // listener is unregistered after that one fix.
        manager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
    }
}
