// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here.
// Ads never fill: every load reports a "No fill" error to its listener and nothing is shown.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
