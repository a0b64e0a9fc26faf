// Stand-in for Google Analytics (play-services-analytics), which is not served here.
// Hits are sent nowhere.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
