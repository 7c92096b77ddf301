package com.garlalin.androidsdk.service;

import android.content.Context;
import android.text.TextUtils;

import com.garlalin.androidsdk.storage.dao.AdIndexDao;
import com.garlalin.androidsdk.storage.dao.AdTriggerDao;
import com.garlalin.androidsdk.utils.DefaultManager;
import com.garlalin.androidsdk.utils.HttpRequest;
import com.garlalin.androidsdk.utils.HttpRequest.HttpRequestBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * This job pings the trackers stored for an impression.
 */
final class MediaPrefetchJob extends AdTrackerJob {

    /**
     * Marks the ad as tracked once all of its trackers succeeded.
     */
    private AdIndexDao adIndexDao;
    private AdTriggerDao adTriggerDao;

    /**
     * Creates a new job which will ping the trackers stored for {@code adId}.
     *
     * @param cxt          the application {@code Context}
     * @param alias        the alias of the ad
     * @param adId         the ad's ad_index id, under which its
     *                     TrackingInfo is stored.
     */
    public MediaPrefetchJob(final Context cxt, final String alias, final long adId) {
        super(cxt, alias, adId);
    }

    @Override
    public final void run() {
        // First, check if there is any TrackingInfo stored for the adId.
        adTriggerDao = AdTriggerDao.getInstance(this.context);
        // The lookup runs only when no TrackingInfo was supplied, and it uses adId as the index
        // id. If nothing is stored for it, the job ends here: no tracker is pinged and the ad is
        // not marked tracked.
        if (this.trackingInfo == null) {
            this.trackingInfo = adTriggerDao.findByIndexId(this.adId);
            if (this.trackingInfo == null) {
                return;
            }
        }

        adIndexDao = AdIndexDao.getInstance(this.context);

        // Ping tracker A first, tracker B second
        boolean success = true;
        // One header map is reused for every request, redirects included, so all pings carry the
        // same User-Agent.
        final Map<String, String> requestProperties = new HashMap<String, String>();
        requestProperties.put("User-Agent", DefaultManager.getZedoUserAgent());
        String trackerUrlA = this.trackingInfo.getImpressionUrl();

        if (!TextUtils.isEmpty(trackerUrlA)) {
            try {
                final HttpRequest requestA = new HttpRequestBuilder().setUrl(trackerUrlA).setTag(this.jobName).build();
                requestA.send(requestProperties);
                success = requestA.isSuccessful();
                // Only one redirect hop is followed. If the redirect target itself answers with a
                // redirect, that counts as failure. A missing or empty Location header leaves
                // success false.
                if (!success && requestA.isRedirect()) {
                    final String locationA = requestA.getHeader("Location");
                    if (!TextUtils.isEmpty(locationA)) {
                        final HttpRequest redirectRequestA = new HttpRequestBuilder().setUrl(locationA).setTag(this.jobName).build();
                        redirectRequestA.send(requestProperties);
                        success = redirectRequestA.isSuccessful();
                    }
                }
            } catch (final IOException e) {
                // A network failure on tracker A only records the failure. Tracker B is still
                // pinged below.
                e.printStackTrace();
                success = false;
            }

        } else {
            // A missing tracker URL counts as success, so an ad without tracker A can still be
            // marked tracked.
            success = true;
        }

        // Ping tracker B
        String trackerUrlB = this.trackingInfo.getTrackingUrl();
        // Tracker B's outcome is kept apart from A's, and B is pinged whatever A returned.
        boolean successB = true;

        if (!TextUtils.isEmpty(trackerUrlB)) {
            try {
                final HttpRequest requestB = new HttpRequestBuilder().setUrl(trackerUrlB).setTag(this.jobName).build();
                requestB.send(requestProperties);
                successB = requestB.isSuccessful();
                if (!successB && requestB.isRedirect()) {
                    final String locationB = requestB.getHeader("Location");
                    if (!TextUtils.isEmpty(locationB)) {
                        final HttpRequest redirectRequestB = new HttpRequestBuilder().setUrl(locationB).setTag(this.jobName).build();
                        redirectRequestB.send(requestProperties);
                        successB = redirectRequestB.isSuccessful();
                    }
                }

            } catch (final IOException e) {
                e.printStackTrace();
                successB = false;
            }

        } else {
            successB = true;
        }
        // Flag processed only if both trackers are successful.
        if (success && successB) {
            // This runs only when both pings succeeded or were absent. The ad is marked first,
            // then its stored trackers are deleted. On any failure both steps are skipped and the
            // trackers stay stored.
            adIndexDao.markTracked(this.adId);
            adTriggerDao.deleteByIndexId(this.trackingInfo.getAdId());
        }
    }

    @Override
    public final boolean equals(final Object obj) {
        final boolean isEqual;

        // Jobs are equal when their adId matches, whatever their alias. So the executor's isRunning
        // matches any job for the same impression.
        if (obj != this) {
            if (obj == null || !(obj instanceof MediaPrefetchJob)) {
                isEqual = false;
            } else {
                final MediaPrefetchJob job = (MediaPrefetchJob) obj;
                if (this.adId != job.adId) {
                    isEqual = false;
                } else {
                    isEqual = true;
                }

            }
        } else {
            isEqual = true;
        }
        return isEqual;
    }

}
