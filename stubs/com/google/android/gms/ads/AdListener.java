package com.google.android.gms.ads;

/** Stand-in for the Play services ads listener. */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClosed() {
	}
}
