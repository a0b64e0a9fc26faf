// Stand-in for Google Mobile Ads (AdMob, legacy play-services-ads InterstitialAd API), which is not
// served here. Ads never fill: a load reports onAdFailedToLoad(ERROR_CODE_NO_FILL) and show() does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
