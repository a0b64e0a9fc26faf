// Stand-in for Google Mobile Ads (AdMob, legacy play-services-ads InterstitialAd API), which is not
// served here. Ads never fill: a load reports onAdFailedToLoad(ERROR_CODE_NO_FILL) and show() does nothing.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
