/*
 * Unit id and sizes are ignored here, while the real view throws if loadAd comes before both are
 * set.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

/** Stand-in for the DoubleClick banner view: stays empty, as every load ends in no fill. */
public class PublisherAdView extends View implements AdRequest.AdHolder {
	private AdListener adListener;

	public PublisherAdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSizes(AdSize... adSizes) {
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void loadAd(PublisherAdRequest request) {
		AdRequest.reportNoFill(this);
	}

	@Override
	public AdListener listener() {
		return adListener;
	}
}
