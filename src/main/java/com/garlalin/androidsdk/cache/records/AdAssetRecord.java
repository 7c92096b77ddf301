package com.garlalin.androidsdk.cache.records;

/**
 * Looked up by ad index id through AdTriggerDao.findByIndexId. The interstitial reads only
 * clickUrl, which it opens when the ad is tapped.
 */
public final class AdAssetRecord {

	private long adId;

	private int sequence;

	private String mediaPath;

	private String clickUrl;

	private String trackingUrl;

	public final long getAdId() {
		return adId;
	}

	public final void setAdId(long adId) {
		this.adId = adId;
	}

	public final int getSequence() {
		return sequence;
	}

	public final void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public final String getMediaPath() {
		return mediaPath;
	}

	public final void setMediaPath(String mediaPath) {
		this.mediaPath = mediaPath;
	}

	public final String getClickUrl() {
		return clickUrl;
	}

	public final void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public final String getTrackingUrl() {
		return trackingUrl;
	}

	public final void setTrackingUrl(String trackingUrl) {
		this.trackingUrl = trackingUrl;
	}

}
