/*
 * Requests a single native ad for the placement id in AppConstants and sets the given layout's
 * visibility from the result: shown when ads load, hidden on an error. A null layout returns
 * before any manager is created, leaving adsManager null.
 */
package com.milavia.app.hdbackgroundchanger.adlib;

import android.app.Activity;
import android.view.View;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;
import com.milavia.app.hdbackgroundchanger.util.AppConstants;

/**
 * Asks Audience Network for a native ad for the given container; the container is hidden when none
 * fills.
 */
public class NativeAdManager {
    NativeAdsManager adsManager;

    public NativeAdManager(Activity activity, final NativeAdLayout container) {
        if (container == null) {
            return;
        }
        // The last argument asks the manager for one ad.
        adsManager = new NativeAdsManager(activity, AppConstants.facebookNativeId, 1);
        adsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdError(AdError adError) {
                container.setVisibility(View.GONE);
            }
        });
        adsManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);
    }
}
