/*
 * Sends every link that a sticky banner's web view tries to load to an external ACTION_VIEW
 * activity instead of loading it in place. Returning true keeps the banner page, and a link that
 * no app can handle is dropped.
 */
package com.garlalin.androidsdk.banners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class StickyBannerWebViewClient extends WebViewClient {

    private ZedoStickyBanner banner;

    StickyBannerWebViewClient(ZedoStickyBanner banner) {
        this.banner = banner;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        try {
            banner.getContext().startActivity(i);
        } catch (ActivityNotFoundException e) {
            // no installed app handles the link's scheme; the banner page stays
        }
        return true;
    }
}
