/*
 * Callbacks that MraidWebView makes after it carries out an mraid expand, resize or close on an
 * html ad.
 */
package com.garlalin.androidsdk.mraid;

/**
 * Told when an MRAID ad expands, resizes or closes.
 */
public interface MraidAdListener {

    void mraidAdExpanded();

    void mraidAdResized();

    void mraidAdClosed();
}
