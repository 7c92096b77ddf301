/*
 * Gives a static entry point that builds an interstitial for the alias with the platform's
 * translucent full-screen theme and starts loading it at once.
 */
package com.garlalin.androidsdk.utils;

import android.app.Activity;

import com.garlalin.androidsdk.banners.ZedoInterstitialAd;

/**
 * Shows cached ads with the SDK's default settings.
 */
public final class AdRenderer {

    private AdRenderer() {
    }

    /**
     * Shows the first playable cached ad of the alias full screen; without one nothing shows.
     */
    public static void showFullScreenInterstitial(Activity activity, String alias) {
        new ZedoInterstitialAd(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, alias).loadAd();
    }
}
