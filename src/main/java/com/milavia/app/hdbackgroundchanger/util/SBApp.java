/*
 * Starts push notifications, the default font, analytics and two interstitial ad networks when the
 * process starts, and offers ad helpers to the rest of the app. onCreate sets the static instance,
 * builds the database helper and starts adTimer. It also loads one Facebook and one AdMob
 * interstitial. showAd and showInterstitial must run only after onCreate, since they dereference
 * those ad objects and the timer. The static showAdAllowed flag and adTimer throttle interstitials
 * together: a shown ad clears the flag and starts the timer, whose onFinish sets it again.
 * NotificationHandler routes notification taps by a customKey value in the payload.
 */
package com.milavia.app.hdbackgroundchanger.util;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdsManager;
import com.milavia.app.hdbackgroundchanger.HomeActivity;
import com.milavia.app.hdbackgroundchanger.R;
import com.milavia.app.hdbackgroundchanger.adlib.AdLoadingActivity;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class SBApp extends Application {

    public static String TAG = "SBApp";

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static SBApp instance;
    private static Handler handler = new Handler();

    private static com.google.android.gms.analytics.GoogleAnalytics analytics;
    private static Tracker defaultTracker;

    private FirebaseAnalytics firebaseAnalytics;

    /**
     * The analytics field must already be set in onCreate; calling this earlier dereferences null.
     */
    public synchronized Tracker getTracker() {
        // The tracker is built once from the global_tracker XML configuration and then reused.
        // Because the method is synchronized, two threads cannot both create one.
        if (this.defaultTracker == null) {
            this.defaultTracker = this.analytics.newTracker(R.xml.global_tracker);
        }

        return this.defaultTracker;
    }

    ArrayList<Object> items;
    com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    InterstitialAd interstitialAd;
    DatabaseHelper databaseHelper;
    NativeAdsManager nativeAdsManager;
    com.google.android.gms.ads.AdRequest adRequest;
    /**
     * Shared throttle flag: cleared when an ad is shown or scheduled and set again by adTimer after 15 seconds.
     */
    public static boolean showAdAllowed = true;
    /**
     * A 15-second countdown whose onFinish sets showAdAllowed back to true; the show paths start
     * it each time an ad is displayed.
     */
    CountDownTimer adTimer;

    public static synchronized SBApp getInstance() {
        return instance;
    }

    public void showAd(int category) {
        if (SBApp.showAdAllowed) {
            // A new AdMob load starts only when no ad is loaded, so a loaded ad stays for the
            // check.
            reloadAdRequest();
            // A load started by reloadAdRequest completes asynchronously, so only an ad already
            // loaded by an earlier request can show here.
            if (SBApp.this.mInterstitialAd.isLoaded()) {
                SBApp.this.mInterstitialAd.show();
                showAdAllowed = false;
                adTimer.start();
            }
        }
    }

    /**
     * nativeAdsManager is null until createNativeAdsManager has run, so that call must come first.
     */
    public void loadNativeAds() {
        nativeAdsManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);
    }

    public void loadAdMobInterstitial() {
        // Each call replaces the previous AdMob interstitial object, and any ad the old object had
        // loaded is dropped with it.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(AppConstants.admobInterstitialId);
        mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
        mInterstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    public NativeAdsManager createNativeAdsManager() {
        // Requests up to 5 unique native ads for the Facebook native placement. The new manager
        // replaces the field, so loadNativeAds reloads the most recently created one.
        nativeAdsManager = new NativeAdsManager(this, AppConstants.facebookNativeId, 5);
        nativeAdsManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);
        // Loading runs asynchronously, so this count is taken before the requested ads have
        // arrived.
        Log.e(TAG, "getAdManger: " + nativeAdsManager.getUniqueNativeAdCount());
        return nativeAdsManager;
    }

    /**
     * Prefers the Facebook interstitial and falls back to AdMob. If neither is loaded, it starts a
     * new Facebook load so a later call can show one. When the matching show-loading flag is 1,
     * AdLoadingActivity opens first and the ad appears after adDelayMs, 2000 ms by default.
     */
    public void showInterstitial() {
        if (SBApp.showAdAllowed) {
            // Keeps an AdMob load under way for the fallback branch below.
            reloadAdRequest();
            if (interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated() && interstitialAd != null) {
                if (AppConstants.showLoadingForFacebookAd == 1) {
                    // FLAG_ACTIVITY_NEW_TASK is required because an application context, not an
                    // activity, starts this screen.
                    startActivity(new Intent(this, AdLoadingActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    // showAdAllowed is cleared before the delay, so a second call in that window
                    // does not schedule another show.
                    showAdAllowed = false;
                    // new Handler() binds to the calling thread's Looper, so this method must be
                    // called from a thread that has one, such as the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            interstitialAd.show();
                            showAdAllowed = false;
                            // The throttle window starts when the ad actually shows, not when it
                            // was scheduled.
                            adTimer.start();
                        }
                    }, AppConstants.adDelayMs);
                } else {
                    interstitialAd.show();
                    showAdAllowed = false;
                    adTimer.start();
                }

            } else {
                if (mInterstitialAd.isLoaded()) {
                    // Same loading-screen flow as the Facebook branch, switched by
                    // showLoadingForAdmob instead.
                    if (AppConstants.showLoadingForAdmob == 1) {
                        startActivity(new Intent(this, AdLoadingActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        showAdAllowed = false;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mInterstitialAd.show();
                                showAdAllowed = false;
                                adTimer.start();
                            }
                        }, AppConstants.adDelayMs);
                    } else {
                        mInterstitialAd.show();
                        showAdAllowed = false;
                        adTimer.start();
                    }

                } else {
                    // Replaces interstitialAd with a fresh object and starts its load; nothing is
                    // shown on this call.
                    loadFacebookInterstitial();
                }

            }

        }
    }

    /**
     * Dereferences mInterstitialAd, so loadAdMobInterstitial must already have run, as it does in
     * onCreate.
     */
    public void reloadAdRequest() {
        if (!mInterstitialAd.isLoaded()) {
            mInterstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }
    }

    public void loadFacebookInterstitial() {
        interstitialAd = new InterstitialAd(this, AppConstants.facebookInterstitialId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            // Reloading on dismiss lets the next showInterstitial find a fresh Facebook ad.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "onError: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e(TAG, "onAdLoaded: " + ad.getPlacementId());
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
        interstitialAd.loadAd();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is set first, so getInstance already works for anything the later setup steps
        // trigger.
        instance = this;
        OneSignal.NotificationOpenedHandler notificationOpenedHandler = new SBApp.NotificationHandler();
        // OneSignal reports taps to NotificationHandler, and
        // unsubscribeWhenNotificationsAreDisabled(true) drops the push subscription while the user
        // has notifications turned off.
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(notificationOpenedHandler).unsubscribeWhenNotificationsAreDisabled(true).init();
        // Calligraphy applies this assets font to text views that carry no fontPath attribute of
        // their own.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("HammersmithOne-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );


        // The Audience Network SDK is initialized before any Facebook ad object is created later
        // in onCreate.
        AudienceNetworkAds.initialize(this);


        databaseHelper = new DatabaseHelper(this);

        items = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        analytics = com.google.android.gms.analytics.GoogleAnalytics.getInstance(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        MobileAds.initialize(this);
        adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        // Runs 15 seconds with one-second ticks that do nothing; onFinish re-enables
        // interstitials.
        adTimer = new CountDownTimer(15000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                SBApp.showAdAllowed = true;
            }
        }.start();
        // Both interstitials start loading now, which also makes interstitialAd and
        // mInterstitialAd non-null before any show method uses them.
        loadFacebookInterstitial();
        loadAdMobInterstitial();
    }

    /**
     * Routes a tapped notification by customKey. A key starting with url or Url opens the Play
     * Store page for the package name after the last hyphen. A key starting with Web or web opens
     * the text after its fourth character as a link. Any other key brings HomeActivity forward.
     * The two isVideo branches run the same steps.
     */
    private class NotificationHandler implements OneSignal.NotificationOpenedHandler {

        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationAction.ActionType actionType = result.action.type;
            // additionalData holds the custom JSON sent with the push; it is null when there is
            // none, and the check below then does nothing.
            JSONObject data = result.notification.payload.additionalData;
            Log.e("OneSignalExample", "OneSignal App Notification in JSON Format: " + data);

            if (data != null) {
                String customKey = null;
                String isVideo = null;

                // getString throws on the first missing key, so the lookups after it are skipped
                // but values already read are kept. A payload with only customKey leaves isVideo
                // null and takes the else branch.
                try {
                    customKey = data.getString("customKey");
                    Log.e(TAG, "notificationOpened:customKey " + data.getString("customKey"));
                    isVideo = data.getString("isVideo");
                    data.getString("videoId");
                    data.getString("videoTitle");
                    data.getString("offlineVideoData");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (isVideo != null) {
                    if (customKey != null) {
                        try {
                            Log.e(TAG, "notificationOpened: Inside");
                            if (customKey.startsWith("url") || customKey.startsWith("Url")) {
                                // A key of url-a.b.c gives the package a.b.c. With no hyphen,
                                // lastIndexOf returns -1, and the whole key, prefix included,
                                // becomes the id.
                                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + customKey.substring(customKey.lastIndexOf("-") + 1, customKey.length()));
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                goToMarket.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                                try {
                                    startActivity(goToMarket);
                                } catch (ActivityNotFoundException e) {
                                    // ActivityNotFoundException means no installed app handles the
                                    // store link, so the user gets a toast instead.
                                    Toast.makeText(getApplicationContext(), "Please Install Google Play Store!", Toast.LENGTH_SHORT).show();
                                }
                            } else if (customKey.startsWith("Web") || customKey.startsWith("web")) {

                                try {
                                    // substring(4) drops a four-character prefix such as web: and
                                    // trim removes the spaces around the link. A key shorter than
                                    // four characters throws, and the empty catch below swallows
                                    // it.
                                    String url = customKey.substring(4, customKey.length()).trim();
                                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    webIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(webIntent);
                                } catch (Exception e) {

                                }

                            } else {
                                // REORDER_TO_FRONT brings an existing HomeActivity forward instead
                                // of stacking a new copy.
                                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }

                    }
                } else {
                    if (customKey != null) {
                        try {
                            Log.e(TAG, "notificationOpened: Inside");
                            if (customKey.startsWith("url") || customKey.startsWith("Url")) {
                                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + customKey.substring(customKey.lastIndexOf("-") + 1, customKey.length()));
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                goToMarket.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                                try {
                                    startActivity(goToMarket);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(getApplicationContext(), "Please Install Google Play Store!", Toast.LENGTH_SHORT).show();
                                }
                            } else if (customKey.startsWith("Web") || customKey.startsWith("web")) {

                                try {
                                    String url = customKey.substring(4, customKey.length()).trim();
                                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    webIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(webIntent);
                                } catch (Exception e) {
                                }

                            } else {
                                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }

                    }
                }
            }
        }
    }

}
