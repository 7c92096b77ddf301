/*
 * A non-interstitial MraidWebView, so an mraid close at the default size hides the banner instead
 * of asking for a dismissal.
 */
package com.garlalin.androidsdk.mraid;

import android.app.Activity;

/**
 * The MRAID view of the sticky banner.
 */
public class MraidBanner extends MraidWebView {

    public MraidBanner(Activity activity) {
        super(activity);
    }

    public void loadHtml(String html) {
        loadContent(html);
    }

    public void setListener(MraidAdListener listener) {
        setMraidAdListener(listener);
    }
}
