package com.google.android.gms.ads.doubleclick;

/** Stand-in for a DoubleClick ad request. */
public class PublisherAdRequest {
	public static class Builder {
		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
