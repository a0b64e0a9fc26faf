/*
 * Drives each of the three frame editors through a full edit under Robolectric, with native
 * graphics on a 480x800 dp mdpi screen. start builds an editor on a generated 200x200 frame PNG.
 * editAndSave then applies the grayscale effect, answers the sticker request with a sticker file,
 * grants storage after Save's request and decodes the single JPEG written. openResult checks that
 * the result screen shows the same Bitmap the editor keeps in a static field. Two more tests run
 * every editor through denied or cancelled permission requests and through a save folder that
 * cannot be created.
 */
package talvelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.milavia.app.hdbackgroundchanger.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.IntBinaryOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Each frame editor end to end: frame and photo in, a filter and an online sticker applied, Save
 * (its permission granted from the request Save makes) writes the JPEG, the result screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class FrameEditorsTest {
    /**
     * Opaque blue for the frame border and opaque green for the sticker's left half; both are
     * sampled back from the saved JPEG.
     */
    static final int FRAME = 0xFF0000FF;
    static final int STICKER = 0xFF00FF00;

    @Test
    public void imageEditingSavesFrameOverFilteredPhotoWithSticker() throws Exception {
        // The photo is handed over through this static field before the editor is built.
        OnlineFrameListActivity.pickedBitmap = solid(Color.RED);
        ImageEditingActivity activity = start(ImageEditingActivity.class);
        Bitmap saved = editAndSave(activity, ImageEditingActivity.class);
        // Inside the frame's transparent hole, the red photo must appear after the grayscale
        // effect as a gray near level 54.
        assertGray(pixel(saved, 100, 240), 54);
        // This editor starts the result screen without an isFromPortrait extra, so null is
        // expected.
        assertSame(ImageEditingActivity.savedBitmap, openResult(activity, null));
    }

    @Test
    public void portraitSavesFrameOverFilteredPhotoWithSticker() throws Exception {
        OnlineFrameListActivity.pickedBitmap = solid(Color.RED);
        PortraitPhotoFrameActivity activity = start(PortraitPhotoFrameActivity.class);
        Bitmap saved = editAndSave(activity, PortraitPhotoFrameActivity.class);
        assertGray(pixel(saved, 100, 240), 54);
        // The portrait editor marks its result screen with isFromPortrait 1.
        assertSame(PortraitPhotoFrameActivity.cachedBitmap, openResult(activity, 1));
    }

    @Test
    public void dualSavesFrameOverBothFilteredPhotosWithSticker() throws Exception {
        // No pickedBitmap is set here: the dual editor takes both of its photos from the gallery
        // results that pickPhoto sends back.
        DualPhotoFramesActivity activity = start(DualPhotoFramesActivity.class);
        pickPhoto(activity, R.id.select1, Color.RED);
        pickPhoto(activity, R.id.select2, Color.YELLOW);
        Bitmap saved = editAndSave(activity, DualPhotoFramesActivity.class);
        assertGray(pixel(saved, 100, 240), 54);
        // A second point, further right and lower, must show the yellow second photo grayed to
        // about 236.
        assertGray(pixel(saved, 380, 400), 236);
        assertSame(DualPhotoFramesActivity.savedBitmap, openResult(activity, 2));
    }

    /**
     * The two failure tests below run every one of these editors in turn.
     */
    static final List<Class<? extends Activity>> EDITORS =
            List.of(ImageEditingActivity.class, PortraitPhotoFrameActivity.class, DualPhotoFramesActivity.class);

    @Test
    public void aDeniedOrCancelledStorageRequestIsNotMadeAgainByItself() throws Exception {
        OnlineFrameListActivity.pickedBitmap = solid(Color.RED);
        for (Class<? extends Activity> editor : EDITORS) {
            Activity activity = start(editor);
            ShadowActivity shadow = shadowOf(activity);
            ShadowPackageManager packages = shadowOf(activity.getPackageManager());
            // Read storage was denied once before and may still be asked for; Save's request is
            // denied, then one comes back cancelled.
            packages.setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
            activity.findViewById(R.id.ivSave).performClick();
            ShadowActivity.PermissionsRequest save = shadow.getLastRequestedPermission();
            // Request code 5 is the one Save uses, as editAndSave asserts; a denial is delivered
            // first.
            activity.onRequestPermissionsResult(5, save.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            // Empty permission and result arrays are how Android reports a request that was
            // cancelled.
            activity.onRequestPermissionsResult(5, new String[0], new int[0]);
            // The last request is still the same object, so neither result made the editor ask
            // again.
            assertSame(save, shadow.getLastRequestedPermission());

            // Read storage denied with "don't ask again": the gallery's denied request is not repeated.
            packages.setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, false);
            activity.findViewById(R.id.iv_gallery).performClick();
            ShadowActivity.PermissionsRequest gallery = shadow.getLastRequestedPermission();
            assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, gallery.requestedPermissions[0]);
            activity.onRequestPermissionsResult(5, gallery.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            // A denial with no rationale to show must leave the gallery's request as the last one
            // made.
            assertSame(gallery, shadow.getLastRequestedPermission());
        }
    }

    @Test
    public void aPictureThatCannotBeWrittenIsReportedAndNoResultScreenOpens() throws Exception {
        OnlineFrameListActivity.pickedBitmap = solid(Color.RED);
        // Write permission is granted in advance, so Save writes at once instead of asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A file where the app's picture folder belongs: neither the folder nor the JPEG can be made.
        File folder = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
        // The parent folders are made so that only the final entry, a plain file, blocks the
        // folder.
        folder.getParentFile().mkdirs();
        // createNewFile puts a regular file at the folder's path, so creating the folder fails and
        // so does writing the JPEG into it.
        assertTrue(folder.createNewFile());
        for (Class<? extends Activity> editor : EDITORS) {
            Activity activity = start(editor);
            activity.findViewById(R.id.ivSave).performClick();
            // A failed save starts no activity and shows the save-failed toast instead.
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals(activity.getString(R.string.fenretec_save_failed), ShadowToast.getTextOfLatestToast());
            // The toast record is cleared so that each editor's toast is checked on its own.
            ShadowToast.reset();
        }
    }

    /** Grayscale from the effect strip, an online sticker at 300,200, then Save. */
    private static Bitmap editAndSave(Activity activity, Class<?> editor) throws Exception {
        activity.findViewById(R.id.iv_effect).performClick();
        View strip = activity.findViewById(R.id.hvEffect);
        // Child index 1 of the strip is the effect expected to give gray; the tap lands at its
        // centre, with x measured from the strip's left edge.
        View item = ((android.view.ViewGroup) strip).getChildAt(1);
        tap(strip, item.getLeft() + item.getWidth() / 2f, item.getHeight() / 2f);

        activity.findViewById(R.id.iv_sticker).performClick();
        // The sticker button starts the online picture screen for a result; its intent is captured
        // so it can be answered below.
        Intent store = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("fenretec.OnlinePictureDataActivity", store.getComponent().getClassName());
        // A 60x60 sticker whose left half is green and right half magenta, so a sampled pixel
        // shows which part landed where.
        File sticker = png(activity, "sticker.png", 60, 60, (x, y) -> x < 30 ? STICKER : Color.MAGENTA);
        // The sticker comes back as a file path in the sticker_path extra; idle lets the editor
        // place it.
        shadowOf(activity).receiveResult(store, Activity.RESULT_OK, new Intent().putExtra("sticker_path", sticker.getPath()));
        idle();

        activity.findViewById(R.id.ivSave).performClick();
        // Save asks for a permission with request code 5 rather than writing straight away.
        assertEquals(5, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The permission is also granted on the application, so any check made while handling the
        // result finds it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(5, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        // The picture folder, named after app_name under external storage, must hold exactly one
        // file.
        File[] files = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)).listFiles();
        assertEquals(1, files.length);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the MIME type without building any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(files[0].getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        // A width of 480 pixels matches the 480 dp screen width at mdpi density.
        assertEquals(480, saved.getWidth());
        // If the 200 px frame is scaled to that width, its 20 px border becomes 48 px, so the
        // point 10,10 lies inside it.
        assertClose(FRAME, pixel(saved, 10, 10));
        // This point must show the green left half of the sticker.
        assertClose(STICKER, pixel(saved, 312, 230));
        return saved;
    }

    /** The result screen the editor started, run, showing the editor's saved picture. */
    private static Bitmap openResult(Activity editor, Integer from) {
        // The result screen is the next started activity once the JPEG has been written.
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ImageSaveFinalActivity.class.getName(), next.getComponent().getClassName());
        // from is compared with the raw extra object: null when there are no extras or no
        // isFromPortrait key, otherwise an Integer such as 1 or 2.
        assertEquals(from, next.getExtras() == null ? null : next.getExtras().get("isFromPortrait"));
        // The result screen is built from the editor's own intent and taken through setup so that
        // its views are filled.
        ImageSaveFinalActivity result = Robolectric.buildActivity(ImageSaveFinalActivity.class, next).setup().get();
        return ((BitmapDrawable) ((ImageView) result.findViewById(R.id.iv_saved_image)).getDrawable()).getBitmap();
    }

    private static void pickPhoto(Activity activity, int button, int color) throws Exception {
        activity.findViewById(button).performClick();
        // Each select button starts a pick for a result; the reply carries a file URI to a 200x200
        // PNG in a single colour.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File photo = png(activity, "photo" + button + ".png", 200, 200, (x, y) -> color);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // select1 fills iv_img; any other button fills iv_img1.
        ImageView slot = activity.findViewById(button == R.id.select1 ? R.id.iv_img : R.id.iv_img1);
        // The slot fills only after later looper work, so this polls up to 50 times, 50 ms apart,
        // which is about 2.5 s in all.
        for (int i = 0; i < 50 && slot.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertNotNull(slot.getDrawable());
    }

    /** The editor on a 200x200 frame: a 20 px blue border around a transparent hole. */
    static <T extends Activity> T start(Class<T> editor) throws Exception {
        // Rewritten as frame.png in the cache folder on every start; x or y below 20, or at 180 or
        // above, gives the border, which leaves a 160x160 hole.
        File frame = png(RuntimeEnvironment.getApplication(), "frame.png", 200, 200,
                (x, y) -> x < 20 || y < 20 || x >= 180 || y >= 180 ? FRAME : Color.TRANSPARENT);
        // The frame's path goes in the imagepath extra, and setup takes the activity all the way
        // to visible.
        T activity = Robolectric.buildActivity(editor, new Intent().putExtra("imagepath", frame.getPath())).setup().get();
        // Runs the work the editor posted while it was starting.
        idle();
        return activity;
    }

    static Bitmap solid(int color) {
        // A 200x200 ARGB_8888 bitmap in a single colour, used as a picked photo.
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    static File png(android.content.Context context, String name, int w, int h, IntBinaryOperator color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The callback chooses every pixel from its x and y, so for example x < 30 picks the
        // sticker's left half.
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                b.setPixel(x, y, color.applyAsInt(x, y));
            }
        }
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so it keeps the transparent hole and the exact colours; the quality
            // value is ignored for PNG.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a plain tap; idle then runs
        // whatever the tap posted.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static void idle() {
        // Advances the main looper's clock by 50 ms and runs every task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static int pixel(Bitmap b, int x, int y) {
        return b.getPixel(x, y);
    }

    static void assertClose(int expected, int actual) {
        // Red, green and blue must each differ by less than 24, and alpha is ignored, which leaves
        // room for JPEG loss; for example, blue 0xFF read back as 0xE8 (232) still passes.
        assertTrue(String.format("expected %08x, got %08x", expected, actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 24
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }

    static void assertGray(int actual, int level) {
        // The expected colour is an opaque gray with all three channels equal to level.
        assertClose(Color.rgb(level, level, level), actual);
    }
}
