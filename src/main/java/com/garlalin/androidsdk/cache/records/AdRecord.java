package com.garlalin.androidsdk.cache.records;

/**
 * Reading of the interstitial loader: when width and height are both at most 1, it marks the ad
 * shown and never displays it. It also decodes the downloadedPath value as an image file, and the
 * gif check runs on that value.
 */
public final class AdRecord {

	private int creativeId;

	private String content;

	private boolean downloaded;

	private String downloadedPath;

	private int width;

	private int height;

	private String dim;

	private long timestamp;

	public final int getCreativeId() {
		return creativeId;
	}

	public final void setCreativeId(int creativeId) {
		this.creativeId = creativeId;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final boolean isDownloaded() {
		return downloaded;
	}

	public final void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public final String getDownloadedPath() {
		return downloadedPath;
	}

	public final void setDownloadedPath(String downloadedPath) {
		this.downloadedPath = downloadedPath;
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

	public final String getDim() {
		return dim;
	}

	public final void setDim(String dim) {
		this.dim = dim;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

}
