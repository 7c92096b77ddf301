/*
 * Hides a sticky banner and pauses its handler while an attached list is dragged or flung, then
 * shows it and resumes the handler once scrolling goes idle; position updates through onScroll are
 * ignored.
 */
package com.garlalin.androidsdk.banners;

import android.view.View;
import android.widget.AbsListView;

final class StickyScrollListener implements AbsListView.OnScrollListener {

    private ZedoStickyBanner banner;

    StickyScrollListener(ZedoStickyBanner banner) {
        this.banner = banner;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Touch scrolling and fling both count as moving, and only the idle state brings the
        // banner back.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING 
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            banner.setVisibility(View.INVISIBLE);
            banner.pauseHandler();
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            banner.setVisibility(View.VISIBLE);
            banner.resumeHandler();
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, 
            int visibleItemCount, int totalItemCount) {

    }
}
