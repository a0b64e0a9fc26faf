// Stand-in for Google Mobile Ads (AdMob, legacy play-services-ads InterstitialAd API), which is not
// served here. Ads never fill: a load reports onAdFailedToLoad(ERROR_CODE_NO_FILL) and show() does nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
