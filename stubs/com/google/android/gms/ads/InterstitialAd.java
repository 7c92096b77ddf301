package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the AdMob interstitial: never loaded, as every load ends in no fill. */
public class InterstitialAd implements AdRequest.AdHolder {
	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void loadAd(AdRequest request) {
		AdRequest.reportNoFill(this);
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}

	@Override
	public AdListener listener() {
		return adListener;
	}
}
