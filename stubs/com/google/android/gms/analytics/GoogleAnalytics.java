// Stand-in for Google Analytics (play-services-analytics), which is not served here.
// Hits are sent nowhere.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** The tracker configured by the given xml resource (R.xml.global_tracker). */
    public Tracker newTracker(int configResId) {
        // The resource is ignored here.
        return new Tracker();
    }
}
