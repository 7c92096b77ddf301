/*
 * Turns poll messages into ad renders for one sticky banner. It holds the banner only through a
 * weak reference, so a queued message does not keep a discarded banner alive. Message 0 either
 * starts a render task or pauses, depending on flags it reads from the banner.
 */
package com.garlalin.androidsdk.banners;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Runs the sticky banner's polls. On message 0 it renders the next ad, or pauses the banner while
 * the screen is off, an MRAID ad is expanded or resized, or the server had no ad. The render task
 * schedules the next poll itself.
 */
final class BannerHandler extends Handler {

    private final WeakReference<ZedoStickyBanner> bannerRef;

    BannerHandler(ZedoStickyBanner banner, Looper looper) {
        super(looper);
        this.bannerRef = new WeakReference<ZedoStickyBanner>(banner);
    }

    @Override
    public final void handleMessage(Message msg) {
        ZedoStickyBanner banner = bannerRef.get();
        // A collected banner, or any message code other than 0, is dropped with no pause and no
        // render.
        if (banner == null || msg.what != 0) {
            return;
        }
        if (!banner.isScreenOn || banner.mraidAdExpanded || banner.mraidAdResized || banner.emptyResFromServer) {
            banner.pauseHandler();
        } else {
            // The new task is kept on the banner before it starts.
            banner.mRenderAdAsyncTask = new ZedoStickyBanner.RenderAdAsyncTask(banner);
            banner.mRenderAdAsyncTask.execute();
        }
    }
}
