/*
 * Robolectric tests of the background eraser flow: a pick from home is cropped, then the eraser is
 * used in brush or auto mode, and the feather screen saves or goes back. picture writes the
 * 400x300 PNG that every flow starts from. touchPicture turns picture pixels into view
 * coordinates. eraseAndFeather chains auto erase, Done and the feather screen that Done starts.
 * The tests read EditEraserActivity's static resultBitmap, imageWidth and imageHeight, so they
 * rely on state the eraser leaves behind after Done.
 */
package mellaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.milavia.app.hdbackgroundchanger.HomeActivity;
import com.milavia.app.hdbackgroundchanger.R;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import mellaza.text.AutoSizeTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Native graphics mode makes Canvas and Bitmap draw real pixels; every colour check here depends
 * on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserFlowTest {

    /** A 400x300 red picture with a blue block in the middle (150..250 x 100..200). */
    private static Uri picture() throws Exception {
        // ARGB_8888 keeps an alpha channel.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        canvas.drawRect(150, 100, 250, 200, paint);
        // The same cache file is overwritten on each call.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the exact red and blue survive; the quality value is ignored for
            // PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file Uri, so getPath on it yields the file path.
        return Uri.fromFile(file);
    }

    private static Bitmap decode(String path) throws Exception {
        // The stream is closed after decoding; decodeStream returns null for data it cannot
        // decode.
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both 0; the last argument is the meta state.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Recycling returns the event to the pool once it has been dispatched.
        event.recycle();
    }

    /** Touches the eraser at a point given in the picture's (resultBitmap's) pixels. */
    private static void touchPicture(View eraser, int action, float bx, float by) {
        // Fit-centre mapping with the smaller scale ratio. For a 720x1280 view and a 400x300
        // picture: s = min(1.8, 4.27) = 1.8, dx = (720 - 720) / 2 = 0, dy = (1280 - 540) / 2 =
        // 370.
        float s = Math.min(eraser.getWidth() / (float) EditEraserActivity.imageWidth, eraser.getHeight() / (float) EditEraserActivity.imageHeight);
        float dx = (eraser.getWidth() - EditEraserActivity.imageWidth * s) / 2;
        float dy = (eraser.getHeight() - EditEraserActivity.imageHeight * s) / 2;
        // With those numbers, picture point (10,10) becomes view point (18,388).
        touch(eraser, action, dx + bx * s, dy + by * s);
    }

    private static EditEraserActivity openEraser() throws Exception {
        EditEraserActivity activity = Robolectric.buildActivity(EditEraserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditEraserActivity.class).setData(picture())).setup().get();
        idle();
        return activity;
    }

    /** Auto-erases the red background, presses Done and opens the feather screen it starts. */
    private static ActivityController<BorderFeatherActivity> eraseAndFeather() throws Exception {
        EditEraserActivity eraser = openEraser();
        // Auto mode is switched on, then a tap at (10,10) lands on the red background.
        eraser.findViewById(R.id.eraser_btn_auto).performClick();
        View view = eraser.findViewById(R.id.eraser_view);
        touchPicture(view, MotionEvent.ACTION_DOWN, 10, 10);
        touchPicture(view, MotionEvent.ACTION_UP, 10, 10);
        eraser.findViewById(R.id.eraser_btn_done).performClick();
        ActivityController<BorderFeatherActivity> controller = Robolectric.buildActivity(BorderFeatherActivity.class,
                shadowOf(eraser).getNextStartedActivity()).setup();
        idle();
        return controller;
    }

    @Test
    public void homePickIsCroppedAndOpensTheEraser() throws Exception {
        Uri uri = picture();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.mnBackEraser).performClick();
        ShadowActivity shadowHome = shadowOf(home);
        Intent pick = shadowHome.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick; home then starts the cropper for a result.
        shadowHome.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        ShadowActivity.IntentForResult crop = shadowHome.getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        idle();
        // Drag the crop window's top-left corner to the middle: the bottom-right quarter is kept.
        View cropView = cropper.findViewById(R.id.cropImageView);
        // The same fit-centre formula as touchPicture, for the 400x300 picture.
        float s = Math.min(cropView.getWidth() / 400f, cropView.getHeight() / 300f);
        float left = (cropView.getWidth() - 400 * s) / 2, top = (cropView.getHeight() - 300 * s) / 2;
        touch(cropView, MotionEvent.ACTION_DOWN, left, top);
        // Moves the corner by half the picture: 200 by 150 picture pixels, scaled to view pixels.
        touch(cropView, MotionEvent.ACTION_MOVE, left + 200 * s, top + 150 * s);
        touch(cropView, MotionEvent.ACTION_UP, left + 200 * s, top + 150 * s);
        cropper.findViewById(R.id.crop_image_menu_crop).performClick();
        // Hands the cropper's result back to home, which then starts the eraser.
        shadowHome.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        Intent eraser = shadowHome.getNextStartedActivity();
        assertEquals(EditEraserActivity.class.getName(), eraser.getComponent().getClassName());
        Bitmap cropped = decode(eraser.getData().getPath());
        // The 2-pixel tolerance absorbs rounding in the crop window.
        assertEquals(200, cropped.getWidth(), 2);
        assertEquals(150, cropped.getHeight(), 2);
        // Cropped (20,20) is original (220,170), inside the blue block 150..250 x 100..200; the
        // far corner maps near (390,290), which is red.
        int inside = cropped.getPixel(20, 20), corner = cropped.getPixel(cropped.getWidth() - 10, cropped.getHeight() - 10);
        // Loose thresholds allow for colour changes from resampling or compression.
        assertTrue(Color.blue(inside) > 200 && Color.red(inside) < 60);
        assertTrue(Color.red(corner) > 200 && Color.blue(corner) < 60);
    }

    @Test
    public void brushStrokeErasesItsPathAndDoneOpensFeather() throws Exception {
        EditEraserActivity eraser = openEraser();
        View view = eraser.findViewById(R.id.eraser_view);
        // The stroke runs along row 30 from x 30 to 150, above the blue block.
        touchPicture(view, MotionEvent.ACTION_DOWN, 30, 30);
        touchPicture(view, MotionEvent.ACTION_MOVE, 150, 30);
        touchPicture(view, MotionEvent.ACTION_UP, 150, 30);
        eraser.findViewById(R.id.eraser_btn_done).performClick();

        Bitmap result = EditEraserActivity.resultBitmap;
        // The middle of the stroke is fully transparent.
        assertEquals(0, Color.alpha(result.getPixel(90, 30)));
        // A point near the bottom that the stroke never touched keeps its exact red.
        assertEquals(Color.RED, result.getPixel(90, result.getHeight() - 10));
        assertEquals(BorderFeatherActivity.class.getName(), shadowOf(eraser).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void autoEraseClearsUniformBackgroundAndKeepsSubject() throws Exception {
        // Only the shared resultBitmap is checked; the feather controller is not used.
        eraseAndFeather();
        Bitmap result = EditEraserActivity.resultBitmap;
        int w = result.getWidth(), h = result.getHeight();
        assertEquals(0, Color.alpha(result.getPixel(5, 5)));
        assertEquals(0, Color.alpha(result.getPixel(w - 5, h - 5)));
        // (w/2, 5) lies above the blue block, so it is background too.
        assertEquals(0, Color.alpha(result.getPixel(w / 2, 5)));
        // The subject at the centre keeps its exact blue.
        assertEquals(Color.BLUE, result.getPixel(w / 2, h / 2));
    }

    @Test
    public void savePngAtNormalResolutionWritesTransparentCutOut() throws Exception {
        BorderFeatherActivity feather = eraseAndFeather().get();
        feather.findViewById(R.id.save_image_btn).performClick();
        // The PNG button opens a second dialog, the resolution menu.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save_png).performClick();
        Dialog resolutions = ShadowDialog.getLatestDialog();
        // In the resolution menu the last entry is "Normal", saved at its own size, not High's 60%.
        resolutions.findViewById(R.id.btn_save_jpg).performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), feather.getString(R.string.app_name) + "/back_images");
        // The first toast ends the wait, which lasts at most about 5 s.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        File[] files = folder.listFiles();
        assertNotNull(files);
        // Exactly one saved file is expected in the folder.
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("Photo_\\d+\\.png"));
        Bitmap saved = decode(files[0].getPath());
        // Normal resolution keeps the picture's own 400x300 size.
        assertEquals(400, saved.getWidth());
        assertEquals(300, saved.getHeight());
        assertEquals(0, Color.alpha(saved.getPixel(5, 5)));
        assertEquals(Color.BLUE, saved.getPixel(200, 150));
    }

    @Test
    public void autoSizeTextViewShowsTheSizeItIsGiven() {
        AutoSizeTextView view = new AutoSizeTextView(RuntimeEnvironment.getApplication()) {};
        // Pixel units give the exact size back.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        assertEquals(40, view.getTextSize(), 0.01);
        // The one-argument setTextSize uses sp, so the expected value is converted with the
        // display metrics.
        view.setTextSize(25);
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25, view.getResources().getDisplayMetrics()), view.getTextSize(), 0.01);
    }

    @Test
    public void backReturnsToEraserWithItsPictureIntact() throws Exception {
        ActivityController<BorderFeatherActivity> controller = eraseAndFeather();
        controller.get().findViewById(R.id.btn_back).performClick();
        assertTrue(controller.get().isFinishing());
        // The feather screen is taken through destroy; the assertion below requires that this
        // leaves the shared resultBitmap unrecycled.
        controller.pause().stop().destroy();
        assertFalse(EditEraserActivity.resultBitmap.isRecycled());
    }
}
