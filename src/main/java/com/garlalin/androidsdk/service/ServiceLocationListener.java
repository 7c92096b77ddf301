package com.garlalin.androidsdk.service;

import android.location.Location;

import com.garlalin.androidsdk.utils.LocationFetcher;
import com.garlalin.androidsdk.utils.LocationReporter;

/**
 * This listener is called when location changes arrive back to this application.
 */
final class ServiceLocationListener extends LocationFetcher.LocationListener {

    private ZedoAdServingService service;

    /**
     * Creates a new Location listener bound to the supplied parent
     * instance
     *
     * @param service the ZedoAdServingService to which this is bound
     */
    ServiceLocationListener(final ZedoAdServingService service) {
        super();
        // The service is kept only to reach its application context when reporting.
        this.service = service;
    }

    /**
     * Called when the location has changed.
     *
     * @param location the new location
     */
    @Override
    public final void onLocationChanged(final Location location) {
        // Null locations are ignored.
        if (location != null) {
            // Every non-null fix is forwarded with the application context. No accuracy or age
            // filtering happens here.
            LocationReporter.report(service.getApplicationContext(), location);
        }
    }

}
