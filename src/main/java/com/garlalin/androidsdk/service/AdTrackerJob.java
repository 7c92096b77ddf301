package com.garlalin.androidsdk.service;

import android.content.Context;

import com.garlalin.androidsdk.cache.records.AdAssetRecord;

/**<p>
 * Base class for jobs that track a single ad of an alias.
 * </p>
 */
abstract class AdTrackerJob implements Runnable {

    /** Holds the tag value. */
    protected String jobName          = "AdTrackerJob";
    /** Holds the id of the ad to be tracked. */
    protected final long adId;
    /** Holds the zedo alias. */
    protected final String alias;
    /** Holds the database item corresponding to tag. */
    protected AdAssetRecord  trackingInfo;
    /** Holds the request context. */
    protected Context context;

    /**
     * Creates a concrete ad tracker job instance.
     * 
     * @param context
     *            the context
     * @param adId
     *            A unique key to be tracked.
     * @param alias
     *            Used to filter records in the database.
     */
    public AdTrackerJob(Context context, String alias, long adId) {
	// Argument order is (context, alias, adId), unlike create's (context, adId, alias). Callers
	// must keep the two apart.
	this.adId = adId;
	this.context = context;
	this.alias = alias;
    }

    /**
     * Get trackable job instance based on adId.
     * 
     * @param context
     *            the context.
     * @param adId
     *            the adId key
     * @param alias
     *            the zedo alias.
     * @return the trackable job instance.
     */
    public static AdTrackerJob create(Context context, long adId, String alias) {
	// Every tracker job is a MediaPrefetchJob, built with the constructor's argument order.
	return new MediaPrefetchJob(context, alias, adId);
    }
}
