package com.garlalin.androidsdk.banners;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garlalin.androidsdk.media.MediaItem;
import com.garlalin.androidsdk.media.MediaItem.MediaItemBuilder;
import com.garlalin.androidsdk.utils.AdSizeParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the view for one ad, swaps it into a ZedoStaticBanner, animates it and reports it as
 * rendered.
 */
final class AdDisplayRunnable implements Runnable {

    private MediaItem ad;

    private ZedoStaticBanner banner;

    AdDisplayRunnable(ZedoStaticBanner banner, MediaItem ad) {
        this.banner = banner;
        this.ad = ad;
    }
    
    @Override
    public final void run() {
        if (ad != null) {
            if (banner.getVisibility() != View.VISIBLE) banner.setVisibility(View.VISIBLE);
            
            // The ad's width and height are in dp. When both are at most 1, no view is built and the
            // ad is only reported as rendered.
            if (ad.getWidth() <= 1 && ad.getHeight() <= 1) {
                banner.fireAdRenderedAction(ad.getId());
                return;
            } else {
                // The banner size follows the ad, converted from dp to pixels for this context.
                banner.mBannerWidth = MediaItemBuilder.dpToPx(banner.getContext(), ad.getWidth());
                banner.mBannerHeight = MediaItemBuilder.dpToPx(banner.getContext(), ad.getHeight());
            }
            
            //allow cache to allocate memory again, since we no longer plan to use the objects held
            //previously...
            banner.releasePreviousAdResources();
            
            // The content is the file path, the HTML or the third-party JSON.
            String type = ad.getAdType();
            String filePath = ad.getContent();
            String contentType = type;
            banner.mStickyView = null;
            
            if ("stdBanner".equalsIgnoreCase(type)) {
                banner.mClickUrl = ad.getClickUrl();
                final String ext = MediaItemBuilder.getFileNameFromPath(filePath);

                contentType = "image";
                //likely case of GIF...
                if (ext.endsWith(".gif")) {
                    String html = "<html>"; 
                    html += "<head>";
                    html += "<style>";
                    html += "body{padding:0px 0px 0px 0px;margin:0px 0px 0px 0px;}";
                    html += " img{position: absolute;margin: auto;top: 0;left: 0;right: 0;bottom: 0;width:100%;}";
                    html += "</style></head>";
                    html += "<body><a href=\"" + banner.mClickUrl + "\" target=\"_blank\">"
                            + "<img src=\"file://" + filePath + "\"/></a></body></html>";
                    contentType = "gif";
                    banner.mStickyView = banner.getHtmlBanner(html);
                } else {
                    //this can result in another cache miss from the filed cache...
                    //so handle accordingly
                    
                    //check if we already have the bitmap in cache...
                    Bitmap b = (Bitmap) banner.lruCache.get(filePath);
                    // On a cache miss the file is decoded and cached. If decoding fails, the
                    // banner reloads and this ad is not shown.
                    if (b == null) {
                        b = BitmapFactory.decodeFile(filePath);
                        if (b == null) {
                            banner.reload();
                            return;
                        } else {
                            banner.lruCache.put(filePath, b);
                        }
                    }


                    banner.mStickyView = banner.getImageBanner(b);
                }
            //handle html ads here, which include MRAID
            } else if ("html".equalsIgnoreCase(type)) {
                banner.mStickyView = banner.getMraidBanner(filePath);
            } else if ("thridParty".equalsIgnoreCase(type)) {
                // The payload must hold a "3pads" object. Only the "admob_google" name builds a
                // view.
                try {
                    JSONObject json = new JSONObject(filePath);
                    json = json.getJSONObject("3pads");
                    if ("admob_google".equalsIgnoreCase(json.getString("3pname"))) {
                        String paramId = json.getString("3pparamid");
                        String size = json.getString("3padsize");
                        try {
                            // Catching NoClassDefFoundError lets the banner run without the AdMob
                            // SDK, in which case nothing is shown.
                            com.google.android.gms.ads.AdView adViewAdmob = new com.google.android.gms.ads.AdView(banner.getContext()); 
                            adViewAdmob.setAdUnitId(paramId);
                            adViewAdmob.setAdSize(AdSizeParser.parse(size));
                            AdRequest adRequest = new AdRequest.Builder().build();
                            adViewAdmob.loadAd(adRequest);
                            banner.mStickyView = adViewAdmob;
                        } catch (NoClassDefFoundError e) {
                            Log.e(banner.TAG, "Please add AdMod SDK dependency.");
                            e.printStackTrace();
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // When no branch built a view (unknown kind, other third-party name, bad JSON), the ad is
            // not shown or reported and the banner reloads, as for an undecodable image.
            if (banner.mStickyView == null) {
                banner.reload();
                return;
            }
            banner.mStickyView.setBackgroundColor(Color.TRANSPARENT);
            // A view that is already attached is re-added only when the content type differs from
            // lastAdType.
            if (banner.mStickyView.getParent() != null) {
                //re-add the view only when the type of ad has changed
                if (!contentType.equalsIgnoreCase(banner.lastAdType)) {
                    banner.removeAllViews();
                    banner.addView(banner.mStickyView, banner.getAdViewLayoutParams());
                }
            } else {
                // A detached view replaces any earlier children.
                if (banner.getChildCount() > 0) {
                    banner.removeAllViews();
                }
                banner.addView(banner.mStickyView, banner.getAdViewLayoutParams());
            }
            
            // Kept for the comparison on the next ad.
            banner.lastAdType = contentType;

            banner.animateAdView();
            banner.fireAdRenderedAction(ad.getId());
        }
    }
}
