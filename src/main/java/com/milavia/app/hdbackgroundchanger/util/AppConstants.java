/*
 * Holds app-wide settings as static, non-final fields, so they can be changed while the app runs
 * and are read by SBApp and the file list. SBApp treats the two show-loading flags as switches
 * that are on only when equal to 1.
 */
package com.milavia.app.hdbackgroundchanger.util;

public class AppConstants {

    public static String defaultCode = "0";
    public static int showLoadingForAdmob = 0;
    public static int showLoadingForFacebookAd = 1;
    /**
     * The delay in milliseconds between opening the loading screen and showing the interstitial;
     * 2000 is two seconds.
     */
    public static int adDelayMs = 2000;
    public static int videoStatusEnabled = 0;

    public static String admobAppId = "ca-app-pub-3940256099942544~3347511713";
    public static String admobBannerId = "";
    public static String admobInterstitialId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String admobRewardId = "ca-app-pub- 3940256099942544/2247696110";
    public static String admobNativeId = "";

    public static String facebookInterstitialId = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
    public static String facebookNativeId = "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID";
    public static String facebookBannerId = "";
    public static String facebookNativeBannerId = "";
    public static String privacyLink = "";

    /**
     * Has no initializer, so it reads 0 until something assigns it.
     */
    public static int photoFramesEnabled;
    public static int dualPhotoFramesEnabled = 0;
    public static int viewPagerTouchDisabled = 0;

    public static int portraitFramesEnabled;
}
