/*
 * Turns width-by-height text into a Google Mobile Ads size, with the standard banner as the
 * fallback.
 */
package com.garlalin.androidsdk.utils;

import com.google.android.gms.ads.AdSize;

/**
 * Reads a third-party ad size such as "320x50".
 */
public final class AdSizeParser {

    private AdSizeParser() {
    }

    /**
     * "WIDTHxHEIGHT" in dp; anything else gives AdSize.BANNER.
     */
    public static AdSize parse(String size) {
        if (size != null) {
            // Lower-casing accepts "320X50" and trimming accepts " 320 x 50 ". "320x50x" still
            // splits into two parts, because split drops trailing empty strings. "x50" gives an
            // empty first part, which fails to parse and falls back.
            String[] parts = size.trim().toLowerCase().split("x");
            if (parts.length == 2) {
                try {
                    return new AdSize(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
                } catch (NumberFormatException e) {
                    // falls through to the default
                }
            }
        }
        return AdSize.BANNER;
    }
}
