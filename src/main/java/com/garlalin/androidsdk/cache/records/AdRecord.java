package com.garlalin.androidsdk.cache.records;

/**
 * Reading of the interstitial loader: when width and height are both at most 1, it marks the ad
 * shown and never displays it. It also decodes the mimeType value as an image file path, and the
 * gif check runs on that value.
 */
public final class AdRecord {

	private int slotId;

	private String contentUrl;

	private boolean expired;

	private String mimeType;

	private int width;

	private int height;

	private String filePath;

	private long timestamp;

	public final int getSlotId() {
		return slotId;
	}

	public final void setSlotId(int slotId) {
		this.slotId = slotId;
	}

	public final String getContentUrl() {
		return contentUrl;
	}

	public final void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public final boolean isExpired() {
		return expired;
	}

	public final void setExpired(boolean expired) {
		this.expired = expired;
	}

	public final String getMimeType() {
		return mimeType;
	}

	public final void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public final int getWidth() {
		return width;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	public final int getHeight() {
		return height;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	public final String getFilePath() {
		return filePath;
	}

	public final void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

}
