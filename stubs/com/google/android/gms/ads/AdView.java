package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** Stand-in for the AdMob banner view: stays empty, as there is no ad network here. */
public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	/**
	 * No result ever follows this load here, unlike the SDK.
	 */
	public void loadAd(AdRequest request) {
	}
}
