package com.garlalin.androidsdk.banners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sends every link clicked in the static banner's web view to an external ACTION_VIEW activity.
 */
final class StaticBannerWebViewClient extends WebViewClient {

    private ZedoStaticBanner banner;

    StaticBannerWebViewClient(ZedoStaticBanner banner) {
        this.banner = banner;
    }

    /**
     * Returning true stops the web view from navigating, so the banner page stays loaded.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        //open every url in an external viewer
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        try {
            banner.getContext().startActivity(i);
        } catch (ActivityNotFoundException e) {
            // no installed app handles the link's scheme; the banner page stays
        }
        return true;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
    }
}
