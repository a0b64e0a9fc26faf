/*
 * Creates a 50dp-high Audience Network banner for the placement id in AppConstants, adds it to the
 * container and starts loading at once. The listener shows the container when an ad fills and
 * hides it on an error. A null container skips all of this and leaves adView null.
 */
package com.milavia.app.hdbackgroundchanger.adlib;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.milavia.app.hdbackgroundchanger.util.AppConstants;

/**
 * Loads an Audience Network banner into the given container; the container is hidden when no ad
 * fills.
 */
public class BannerAdLoader {
    AdView adView;

    public BannerAdLoader(Activity activity, final ViewGroup container, int adType) {
        if (container == null) {
            return;
        }
        adView = new AdView(activity, AppConstants.facebookBannerId, AdSize.BANNER_HEIGHT_50);
        container.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                container.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // The listener is attached before loadAd so that neither result callback can be missed.
        adView.loadAd();
    }
}
