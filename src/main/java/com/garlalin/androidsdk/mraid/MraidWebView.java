/*
 * Hosts html ads and carries out the page's mraid calls natively. The Bridge receives each call on
 * a WebView thread and posts it to the UI thread, where expand, resize and close change the layout
 * params and open starts an activity. setSize records the layout size only the first time it
 * changes it, and close restores that size, so any chain of expand and resize calls returns to the
 * original size. mraidAdListener hears about every action except a close that becomes a dismiss
 * request.
 */
package com.garlalin.androidsdk.mraid;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garlalin.androidsdk.media.MediaItem.MediaItemBuilder;
import com.garlalin.androidsdk.utils.DefaultManager;

/**
 * WebView for html ads: the native end of the mraid object in DefaultManager.getMraidJavaScript.
 * expand fills the parent, resize sets the size from resizeProperties (dp), close restores the
 * size; close in the default state asks an interstitial to dismiss and hides a banner. Links and
 * mraid.open go to an ACTION_VIEW activity.
 */
public class MraidWebView extends WebView {

    public interface DismissListener {
        void onDismissRequested();
    }

    /**
     * Decides what close does when the size never changed: an interstitial asks its dismiss
     * listener, a banner is hidden.
     */
    private final boolean interstitial;
    private MraidAdListener mraidAdListener;
    private DismissListener dismissListener;
    /** True while expanded or resized; the size before is kept to restore it. */
    private boolean sizeChanged = false;
    /**
     * The layout width and height from before the first expand or resize; they are only meaningful
     * while sizeChanged is true.
     */
    private int defaultWidth;
    private int defaultHeight;

    public MraidWebView(Context context) {
        this(context, false);
    }

    /**
     * @param interstitial true when the ad fills an interstitial
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public MraidWebView(Context context, boolean interstitial) {
        super(context);
        this.interstitial = interstitial;
        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // JavaScript must be on, or the page's mraid script could never call the bridge.
        getSettings().setJavaScriptEnabled(true);
        // The script from getMraidJavaScript calls this object by the MRAID_BRIDGE name, so that
        // name and the Bridge's method names must match the script.
        addJavascriptInterface(new Bridge(), DefaultManager.MRAID_BRIDGE);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation the page starts, including its own links, is handed to open as
                // an outside intent; returning true keeps this view from loading it.
                open(url);
                return true;
            }
        });
    }

    /**
     * Loads a whole HTML page.
     */
    public void loadContent(String html) {
        // The html is handed over as text/html in UTF-8, with no base URL and no history URL.
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    public void setMraidAdListener(MraidAdListener mraidAdListener) {
        this.mraidAdListener = mraidAdListener;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    void expand(String url) {
        // The url is loaded only when the view already has layout params and the url is non-empty;
        // the script sends '' when no url is given. With no params, neither the size nor the page
        // changes.
        if (setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                && !TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
        // The listener hears "expanded" even when setSize found no layout params.
        if (mraidAdListener != null) {
            mraidAdListener.mraidAdExpanded();
        }
    }

    void resize(int widthDp, int heightDp) {
        // Sizes of 0 or below are skipped; the script sends p.width | 0, which is 0 when
        // resizeProperties has no width. The listener still hears "resized". Positive sizes go
        // from dp to pixels through dpToPx.
        if (widthDp > 0 && heightDp > 0) {
            setSize(MediaItemBuilder.dpToPx(getContext(), widthDp), MediaItemBuilder.dpToPx(getContext(), heightDp));
        }
        if (mraidAdListener != null) {
            mraidAdListener.mraidAdResized();
        }
    }

    void close() {
        // Puts back the size recorded by the first setSize and clears the flag, so the next expand
        // or resize records a fresh default.
        if (sizeChanged) {
            // The params cannot be null here, because sizeChanged is only set after setSize has
            // seen non-null params.
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = defaultWidth;
            params.height = defaultHeight;
            setLayoutParams(params);
            sizeChanged = false;
        } else if (interstitial) {
            if (dismissListener != null) {
                dismissListener.onDismissRequested();
            }
            return;
        } else {
            // A banner at its default size disappears; the listener is then told it closed.
            setVisibility(View.GONE);
        }
        if (mraidAdListener != null) {
            mraidAdListener.mraidAdClosed();
        }
    }

    void open(String url) {
        // A null or empty url does nothing.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no installed app handles the url's scheme
            }
        }
    }

    /**
     * Returns false when the view has no layout params yet.
     */
    private boolean setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // A view not yet added to a parent has no params; callers treat false as "nothing
        // changed".
        if (params == null) {
            return false;
        }
        // Only the first change records the default. For example, a 320x50 banner that is resized
        // to 300x250 dp and then expanded returns to 320x50 on close.
        if (!sizeChanged) {
            defaultWidth = params.width;
            defaultHeight = params.height;
            sizeChanged = true;
        }
        params.width = width;
        params.height = height;
        setLayoutParams(params);
        return true;
    }

    /**
     * Called from the page's script on a WebView thread; each call moves to the UI thread.
     */
    final class Bridge {

        @JavascriptInterface
        public void close() {
            // Each call is posted to the view's UI thread, because layout params, visibility and
            // loadUrl must only be touched there; the calls run in the order the page made them.
            post(new Runnable() {
                @Override
                public void run() {
                    MraidWebView.this.close();
                }
            });
        }

        @JavascriptInterface
        public void expand(final String url) {
            post(new Runnable() {
                @Override
                public void run() {
                    MraidWebView.this.expand(url);
                }
            });
        }

        @JavascriptInterface
        public void resize(final int widthDp, final int heightDp) {
            post(new Runnable() {
                @Override
                public void run() {
                    MraidWebView.this.resize(widthDp, heightDp);
                }
            });
        }

        @JavascriptInterface
        public void open(final String url) {
            post(new Runnable() {
                @Override
                public void run() {
                    MraidWebView.this.open(url);
                }
            });
        }
    }
}
