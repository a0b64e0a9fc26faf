/*
 * Drives StartActivity and HomeActivity under Robolectric against the backend that
 * BackendServer.ensureStarted brings up. The tests check that settings flags land in AppConstants
 * and in the appflags.json cache, that the more-apps strip fills first from the server and then
 * from the cache, and that the privacy, back, rate and push-open paths start the expected
 * activities. Tests share the static AppConstants fields, so a test that depends on a value first
 * resets it and then polls with waitFor until the network callbacks set it again. Each started
 * intent is taken from a shadow's queue and is often used to build the next screen.
 */
package com.milavia.app.hdbackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cache.storage.FileCache;
import com.google.android.material.navigation.NavigationView;
import com.milavia.app.hdbackgroundchanger.util.AppConstants;
import com.onesignal.OneSignal;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;
import talvelin.FrameCategoryActivity;

/** Start and Home screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartHomeTest {
    /**
     * The app's own package; the store links and the more-apps filter are compared against it.
     */
    private static final String PKG = "com.milavia.app.hdbackgroundchanger";
    private Application app;
    private FileCache cache;

    @Before
    public void setUp() {
        BackendServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        // Built on the test application so its reads see the files the activities write; paths are
        // joined onto getBasePath.
        cache = new FileCache(app);
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 seconds, idling the main looper after each sleep so
     * network answers posted to the main thread run; the final assertTrue fails the test if the
     * condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Builds a fresh HomeActivity through setup; tile visibility is read from AppConstants at that
     * moment, so the test calls this again after the flags change.
     */
    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Idling after the click runs anything the handler posted before the test reads started
     * intents.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void serverFlagsAreCachedAndDecideTheFrameTilesWhichOpenTheirFrameType() throws Exception {
        // Zeroing all three flags makes the first HomeActivity hide the tiles, so the later
        // VISIBLE checks prove the server set the flags rather than an earlier test.
        AppConstants.photoFramesEnabled = AppConstants.dualPhotoFramesEnabled = AppConstants.portraitFramesEnabled = 0;
        int[] flagged = {R.id.mnPhotoFrame, R.id.mnDualPhotoFrames, R.id.mnPortraitPhotoFrame};
        HomeActivity before = home();
        for (int id : flagged) assertEquals(View.GONE, before.findViewById(id).getVisibility());

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The flags become 1 only after StartActivity's settings request returns and its callback
        // runs on the main looper.
        waitFor(() -> AppConstants.photoFramesEnabled == 1 && AppConstants.dualPhotoFramesEnabled == 1 && AppConstants.portraitFramesEnabled == 1);
        assertTrue(cache.read(cache.getBasePath() + "/appflags.json").contains("isPortraitFramesEnabled"));
        // Overwriting the cached file with ad ids and calling applyAppFlags directly shows the
        // values are read back from the cache, not only from the network answer.
        cache.write(cache.getBasePath() + "/appflags.json", new JSONObject().put("admob_native_id", "admob-native")
                .put("facebook_banner_id", "fb-banner").put("facebook_native_banner_id", "fb-native-banner").toString());
        start.applyAppFlags();
        assertEquals("admob-native", AppConstants.admobNativeId);
        assertEquals("fb-banner", AppConstants.facebookBannerId);

        HomeActivity home = home();
        for (int id : flagged) assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        // Each pair is a tile id and the frameType extra expected in the FrameCategoryActivity
        // intent; for example, the portrait tile must pass 1.
        int[][] tiles = {{R.id.mnPhotoFrame, 0}, {R.id.mnPortraitPhotoFrame, 1}, {R.id.mnSqurePhotoFrames, 2}, {R.id.mnDualPhotoFrames, 3}};
        for (int[] tile : tiles) {
            click(home.findViewById(tile[0]));
            // getNextStartedActivity removes the intent from the shadow's queue, so each pass sees
            // only the intent started by its own click.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(FrameCategoryActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(tile[1], started.getIntExtra("frameType", -1));
        }
    }

    @Test
    public void moreAppsComeFromTheServerThenFromTheFreshCacheAndOpenTheStorePage() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        RecyclerView strip = start.findViewById(R.id.rvAds);
        // The adapter is set only once the more-apps list has arrived, so its presence serves as
        // the readiness signal.
        waitFor(() -> strip.getAdapter() != null);
        assertEquals(2, strip.getAdapter().getItemCount());
        String cachePath = cache.getBasePath() + "/more_apps.json";
        assertTrue(cache.read(cachePath).contains("com.example.quotemaker"));
        // The package is quoted so that a longer package name containing it does not match.
        assertFalse(cache.read(cachePath).contains("\"" + PKG + "\""));

        // Measuring and laying out at 720 by 300 makes the RecyclerView bind view holders; without
        // this, findViewHolderForAdapterPosition would find none.
        strip.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 720, 300);
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The first item's package; the started intent must carry the store details page for
        // exactly this package.
        String tapped = ((MoreAppsAdapter) strip.getAdapter()).apps.get(0).getPackageName();
        assertEquals("https://play.google.com/store/apps/details?id=" + tapped, shadowOf(start).getNextStartedActivity().getDataString());

        // A one-entry list written to the cache; the second StartActivity shows one item at once,
        // with no wait, so the fresh cache is used instead of the server.
        cache.write(cachePath, "[{\"app_name\":\"Cached\",\"app_icon\":\"\",\"package_name\":\"com.example.cached\"}]");
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(1, ((RecyclerView) again.findViewById(R.id.rvAds)).getAdapter().getItemCount());
        click(again.findViewById(R.id.imgMore));
        Intent more = shadowOf(again).getNextStartedActivity();
        // Built from the intent imgMore started, this activity must list the same cached entry.
        MoreAppsActivity moreApps = Robolectric.buildActivity(MoreAppsActivity.class, more).setup().get();
        RecyclerView list = moreApps.findViewById(R.id.rvMoreApps);
        assertEquals("com.example.cached", ((MoreAppsAdapter) list.getAdapter()).apps.get(0).getPackageName());
    }

    @Test
    public void privacyPagesShowThePrivacyLinkOfTheSettings() throws Exception {
        // Cleared so that the wait below passes only once the settings answer has set the link
        // again.
        AppConstants.privacyLink = "";
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(() -> !AppConstants.privacyLink.isEmpty());
        click(start.findViewById(R.id.imgPrivacy));
        HomeActivity home = home();
        click(home.findViewById(R.id.txtPrivacyPolicy));
        // One intent comes from the start screen's privacy image and one from the home screen's
        // privacy text; both must open a PrivacyPolicy page whose WebView loads the same link.
        for (Intent open : new Intent[]{shadowOf(start).getNextStartedActivity(), shadowOf(home).getNextStartedActivity()}) {
            PrivacyPolicy page = Robolectric.buildActivity(PrivacyPolicy.class, open).setup().get();
            WebView web = page.findViewById(R.id.webView);
            assertEquals("http://appservice.example/privacy.html", shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void backOnStartAsksToRateOrExit() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The first back press opens the rate-or-exit dialog; tapping rl_rate starts the market
        // page for the app and leaves the activity running.
        start.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_rate).performClick();
        assertEquals("market://details?id=" + PKG, shadowOf(start).getNextStartedActivity().getDataString());
        assertFalse(start.isFinishing());

        // The second back press shows a new dialog; tapping tv_exit dismisses it and finishes
        // StartActivity.
        start.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.tv_exit).performClick();
        assertFalse(exit.isShowing());
        assertTrue(start.isFinishing());
    }

    @Test
    public void drawerRateUsOpensTheStoreAndBackClosesTheDrawerFirst() {
        HomeActivity home = home();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opened without animation so the drawer counts as open at once; back then closes it
        // instead of finishing the activity.
        drawer.openDrawer(GravityCompat.START, false);
        home.onBackPressed();
        assertFalse(home.isFinishing());

        NavigationView nav = home.findViewById(R.id.nav_view);
        // Runs the navigation listener for the rate item as a tap on the menu would.
        nav.getMenu().performIdentifierAction(R.id.mnRateUs, 0);
        assertEquals("market://details?id=" + PKG, shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void anOpenedPushGoesToTheStoreTheWebOrHome() throws Exception {
        // Each case pairs a customKey value with the expected VIEW data, or with null when the
        // push should open HomeActivity instead.
        String[][] cases = {
                {"url-com.example.quotemaker", "https://play.google.com/store/apps/details?id=com.example.quotemaker"},
                {"web http://appservice.example/privacy.html", "http://appservice.example/privacy.html"},
                {"offer", null}};
        for (String[] c : cases) {
            OneSignal.handleNotificationOpen(new JSONObject().put("customKey", c[0]).put("isVideo", "0"));
            // The intent is started from the application, so it is read from the application's
            // shadow rather than from an activity's.
            Intent opened = shadowOf(app).getNextStartedActivity();
            if (c[1] != null) {
                assertEquals(Intent.ACTION_VIEW, opened.getAction());
                assertEquals(c[1], opened.getDataString());
            } else {
                assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
            }
        }
    }
}
