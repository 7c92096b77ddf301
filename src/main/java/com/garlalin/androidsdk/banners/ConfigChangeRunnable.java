/*
 * Resizes a sticky banner's ad view after a configuration change. While the banner is attached, it
 * takes the current screen width as the new maximum width and fits the banner's stored width and
 * height into it with calculateAspectRatioFit. It then writes the fitted size into the view's
 * existing LinearLayout parameters. If the banner is not attached or the view has no parameters,
 * it only logs.
 */
package com.garlalin.androidsdk.banners;

import android.util.Log;
import android.util.Pair;
import android.widget.LinearLayout;

import com.garlalin.androidsdk.media.MediaItem.MediaItemBuilder;

final class ConfigChangeRunnable implements Runnable {

    private ZedoStickyBanner banner;

    ConfigChangeRunnable(ZedoStickyBanner banner) {
        this.banner = banner;
    }

    @Override
    public final void run() {
        if (banner.isBannerAttached()) {
            banner.mMaxWidth = MediaItemBuilder.getScreenWidth(banner.getContext());
            Pair<Integer, Integer> widthAndHeight = banner.calculateAspectRatioFit(
                    banner.mBannerWidth, banner.mBannerHeight, banner.mMaxWidth, banner.mBannerHeight);
            LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) banner.mStickyView.getLayoutParams();
            if (lParams == null) {
                Log.e(ZedoStickyBanner.TAG, "onConfigurationChanged, layoutParams found null! returning!");
            } else {
                lParams.width = widthAndHeight.first;
                lParams.height = widthAndHeight.second;
                banner.mStickyView.setLayoutParams(lParams);
            }
        } else {
            Log.e(ZedoStickyBanner.TAG, "Configuration changed! BUT Banner NOT attached");
        }
    }
}
