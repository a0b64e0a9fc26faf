// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here.
// Ads never fill: every load reports a "No fill" error to its listener and nothing is shown.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError("No fill");

    private final String message;

    private AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
