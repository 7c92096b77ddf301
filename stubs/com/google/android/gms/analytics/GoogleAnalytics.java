package com.google.android.gms.analytics;

import android.content.Context;

/** Stand-in for Google Analytics v4: hands out trackers that record nothing. */
public class GoogleAnalytics {
	private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

	public static GoogleAnalytics getInstance(Context context) {
		return INSTANCE;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker();
	}
}
