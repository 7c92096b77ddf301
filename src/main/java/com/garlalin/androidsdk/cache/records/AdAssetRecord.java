/*
 * Holds the tracking data of an ad, looked up by ad id through AdTriggerDao.findByIndexId. The
 * interstitial loader reads only its click URL, which becomes the tap target of the image and the
 * link of the GIF page. Each setter stores its value as given, with no checks.
 */
package com.garlalin.androidsdk.cache.records;

public final class AdAssetRecord {

	private long adId;

	private int creativeId;

	private String impressionUrl;

	private String clickUrl;

	private String trackingUrl;

	public final long getAdId() {
		return adId;
	}

	public final void setAdId(long adId) {
		this.adId = adId;
	}

	public final int getCreativeId() {
		return creativeId;
	}

	public final void setCreativeId(int creativeId) {
		this.creativeId = creativeId;
	}

	public final String getImpressionUrl() {
		return impressionUrl;
	}

	public final void setImpressionUrl(String impressionUrl) {
		this.impressionUrl = impressionUrl;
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
