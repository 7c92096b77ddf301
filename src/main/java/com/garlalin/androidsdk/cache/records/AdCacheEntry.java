package com.garlalin.androidsdk.cache.records;

/**
 * A row from AdIndexDao for an alias. adId is the key given to markShown and AdTriggerDao.
 * creativeId is the key given to AdDisplayDao.findByCreativeId. adType is compared
 * case-insensitively with "stdBanner" and "html".
 */
public final class AdCacheEntry {

	private long adId;

	private long creativeId;

	private String adType;

	private String keyword;

	private String alias;

	private boolean tracked;

	private String cookie;

	private long timestamp;

	public final long getAdId() {
		return adId;
	}

	public final void setAdId(long adId) {
		this.adId = adId;
	}

	public final long getCreativeId() {
		return creativeId;
	}

	public final void setCreativeId(long creativeId) {
		this.creativeId = creativeId;
	}

	public final String getAdType() {
		return adType;
	}

	public final void setAdType(String adType) {
		this.adType = adType;
	}

	public final String getKeyword() {
		return keyword;
	}

	public final void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public final String getAlias() {
		return alias;
	}

	public final void setAlias(String alias) {
		this.alias = alias;
	}

	public final boolean isTracked() {
		return tracked;
	}

	public final void setTracked(boolean tracked) {
		this.tracked = tracked;
	}

	public final String getCookie() {
		return cookie;
	}

	public final void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

}
