/*
 * Looks up the activity's banner_container and hands it to a BannerAdLoader, so it must run after
 * setContentView. A missing view makes the loader do nothing.
 */
package com.milavia.app.hdbackgroundchanger.adlib;

import android.app.Activity;

import com.milavia.app.hdbackgroundchanger.R;

/**
 * Loads a banner into the activity's banner_container.
 */
public class BannerAdManager {
    BannerAdLoader loader;

    public BannerAdManager(Activity activity) {
        loader = new BannerAdLoader(activity, activity.findViewById(R.id.banner_container), 1);
    }
}
