package com.garlalin.androidsdk.cache.records;

/**
 * A row from AdIndexDao for an alias. adId is the key given to markShown and AdTriggerDao.
 * campaignId is the key given to AdDisplayDao.findByAdId. adType is compared case-insensitively
 * with "stdBanner" and "html".
 */
public final class AdCacheEntry {

	private long adId;

	private long campaignId;

	private String adType;

	private String alias;

	private String contentPath;

	private boolean loaded;

	private String tag;

	private long lastUsed;

	public final long getAdId() {
		return adId;
	}

	public final void setAdId(long adId) {
		this.adId = adId;
	}

	public final long getCampaignId() {
		return campaignId;
	}

	public final void setCampaignId(long campaignId) {
		this.campaignId = campaignId;
	}

	public final String getAdType() {
		return adType;
	}

	public final void setAdType(String adType) {
		this.adType = adType;
	}

	public final String getAlias() {
		return alias;
	}

	public final void setAlias(String alias) {
		this.alias = alias;
	}

	public final String getContentPath() {
		return contentPath;
	}

	public final void setContentPath(String contentPath) {
		this.contentPath = contentPath;
	}

	public final boolean isLoaded() {
		return loaded;
	}

	public final void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public final String getTag() {
		return tag;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	public final long getLastUsed() {
		return lastUsed;
	}

	public final void setLastUsed(long lastUsed) {
		this.lastUsed = lastUsed;
	}

}
