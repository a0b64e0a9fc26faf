package com.milavia.app.hdbackgroundchanger.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network, through the application context.
 */
public class NetworkUtil {

    public static boolean isConnected() {
        SBApp app = SBApp.getInstance();
        // False before the application instance is set.
        if (app == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which counts as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
