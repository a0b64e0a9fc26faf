/*
 * Follows the launch path from SplashScreen through StartActivity to HomeActivity, building each
 * activity from the intent the previous one started. It saves a PNG of the start and home screens
 * under target/screens; native graphics mode lets those drawings produce real pixels. A second
 * test denies the storage permission and checks that the splash screen still moves on to
 * StartActivity.
 */
package com.milavia.app.hdbackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import stubserver.BackendServer;

/** The start path, as the README's start command runs it: launcher, start screen, a tap on the start image, home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartPathTest {

    @Test
    public void launcherLeadsThroughStartToHome() throws Exception {
        BackendServer.ensureStarted();
        // Granting storage write up front lets the splash screen go on without waiting for a
        // permission answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent toStart = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), toStart.getComponent().getClassName());

        StartActivity start = Robolectric.buildActivity(StartActivity.class, toStart).setup().get();
        settle();
        screenshot(start, "StartActivity");

        View imgStart = start.findViewById(R.id.imgStart);
        long now = SystemClock.uptimeMillis();
        // A DOWN event followed 50 ms later by an UP at 10,10 delivers a tap through
        // dispatchTouchEvent, so handlers that listen to touch events run as they would for a
        // user.
        imgStart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        imgStart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent toHome = shadowOf(start).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().get();
        settle();
        screenshot(home, "HomeActivity");
        // isShown requires the view and every ancestor to be visible and attached, so the square
        // frames tile must really appear on the laid-out home screen.
        assertTrue(home.findViewById(R.id.mnSqurePhotoFrames).isShown());
    }

    @Test
    public void deniedStoragePermissionStillLeadsFromSplashToStart() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Without a grant the splash screen asks for storage write; the test answers DENIED by
        // calling the result callback itself with the request's own code.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Intent toStart = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), toStart.getComponent().getClassName());
    }

    /** Lets the network answers arrive and their callbacks run on the main looper. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of 100 ms give network answers about 2 seconds, idling the main looper
        // each round so their callbacks run before the screenshot.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Lays the decor view out at exactly 720 by 1280, draws it into an ARGB bitmap and writes it
     * as a PNG at quality 100; a file with the same name is overwritten.
     */
    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = 720, height = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs returns false when the folder already exists; the result is ignored because
        // either way the folder is there.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
