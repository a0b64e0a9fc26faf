// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here.
// Ads never fill: every load reports a "No fill" error to its listener and nothing is shown.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
