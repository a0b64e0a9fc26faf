/*
 * Robolectric tests with native graphics on a fixed 480x800 mdpi screen, checking the frame
 * editors' rules by reading the pixels they draw. The helpers start, tap, png, solid, assertClose,
 * idle and STICKER come from FrameEditorsTest. Each test sets the static
 * OnlineFrameListActivity.pickedBitmap before starting an editor. cropIntoSticker runs the chooser
 * and crop round trip, and pixel draws a view into a bitmap to read one colour. DecodingMedia
 * makes MediaStore decode the real file.
 */
package talvelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static talvelin.FrameEditorsTest.STICKER;
import static talvelin.FrameEditorsTest.assertClose;
import static talvelin.FrameEditorsTest.idle;
import static talvelin.FrameEditorsTest.png;
import static talvelin.FrameEditorsTest.solid;
import static talvelin.FrameEditorsTest.start;
import static talvelin.FrameEditorsTest.tap;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.app.hdbackgroundchanger.R;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import stickerviewlib.Sticker;
import stickerviewlib.StickerView;

/** The rules the editors rest on: filter by strip index, the shape cut, the sticker icons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi", shadows = EditorRulesTest.DecodingMedia.class)
public class EditorRulesTest {

    /** Robolectric's MediaStore gives a blank placeholder bitmap; this reads the file as the platform does. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
            // uri.getPath is a file path only for file Uris, which is what these tests pass.
            return BitmapFactory.decodeFile(uri.getPath());
        }
    }

    @Test
    public void stripIndexPicksFilterOnPhotoAndThumbnail() throws Exception {
        OnlineFrameListActivity.pickedBitmap = solid(Color.RED);
        PortraitPhotoFrameActivity activity = start(PortraitPhotoFrameActivity.class);
        ViewGroup strip = activity.findViewById(R.id.hvEffect);
        // expected[i] is the colour for strip index i; index 2 is expected to leave the red photo
        // unchanged.
        int[] expected = {Color.RED, Color.rgb(54, 54, 54), Color.rgb(100, 89, 69)};
        // Taps from 2 down to 0, so each filter is applied after another one and not only to the
        // unfiltered photo.
        for (int i : new int[]{2, 1, 0}) {
            View item = strip.getChildAt(i);
            // Taps the item's centre in strip coordinates; the y value uses the item's height.
            tap(strip, item.getLeft() + item.getWidth() / 2f, item.getHeight() / 2f);
            assertClose(expected[i], centre(activity.findViewById(R.id.iv_img)));
            // The strip thumbnail must show the same filter as the photo.
            assertClose(expected[i], centre(item.findViewById(R.id.img_theme)));
        }
    }

    @Test
    public void croppedPhotoIsCutToTheChosenShape() throws Exception {
        OnlineFrameListActivity.pickedBitmap = solid(Color.RED);
        ImageEditingActivity activity = start(ImageEditingActivity.class);
        cropIntoSticker(activity);

        // The sticker at 300,200, cut to the default circle: its corner shows the photo below.
        StickerView stickers = activity.findViewById(R.id.sticker_view);
        stickers.setLocked(true);
        // w is the sticker's width, with its top-left corner at (300,200).
        int w = stickers.getCurrentSticker().getWidth();
        // (w/2, w/2) is the centre, inside any shape.
        assertClose(STICKER, pixel(stickers, 300 + w / 2, 200 + w / 2));
        // (w/5, w/5) is 0.3w from the centre on each axis: 0.3w x 1.41 = 0.42w < 0.5w, so it is
        // inside the circle.
        assertClose(STICKER, pixel(stickers, 300 + w / 5, 200 + w / 5));
        // (w/20, w/20) is 0.45w x 1.41 = 0.64w from the centre, outside the circle, so the red
        // photo shows through.
        assertClose(Color.RED, pixel(stickers, 300 + w / 20, 200 + w / 20));

        int diamond = 0;
        // Finds the first shape whose asset path contains "diamond"; if none has it, get throws.
        while (!activity.shapeItems.get(diamond).getAssetPath().contains("diamond")) {
            diamond++;
        }
        idle();
        ViewGroup shapes = activity.findViewById(R.id.hlv_shape);
        View item = shapes.getChildAt(diamond);
        tap(shapes, item.getLeft() + item.getWidth() / 2f, item.getHeight() / 2f);
        assertClose(STICKER, pixel(stickers, 300 + w / 2, 200 + w / 2));
        // For the diamond, 0.3w + 0.3w = 0.6w > 0.5w, so the same point that was inside the circle
        // now lies outside and shows red.
        assertClose(Color.RED, pixel(stickers, 300 + w / 5, 200 + w / 5));
    }

    @Test
    public void aShapeTappedWithATextStickerOrNoneSelectedChangesNothing() throws Exception {
        OnlineFrameListActivity.pickedBitmap = solid(Color.RED);
        // Both editors must follow the same rule; only their shape strip ids differ.
        for (Class<? extends Activity> editor : List.of(ImageEditingActivity.class, DualPhotoFramesActivity.class)) {
            Activity activity = start(editor);
            StickerView stickers = activity.findViewById(R.id.sticker_view);
            View shapeList = activity.findViewById(R.id.ll_shape_list);
            ViewGroup shapes = activity.findViewById(editor == ImageEditingActivity.class ? R.id.hlv_shape : R.id.hlvShape);
            cropIntoSticker(activity);
            idle();
            assertEquals(View.VISIBLE, shapeList.getVisibility());

            // The photo sticker deleted through its corner icon: nothing is selected.
            tap(stickers, 300, 200);
            assertNull(stickers.getCurrentSticker());
            // A shape tapped with nothing selected must not throw.
            tap(shapes, shapes.getChildAt(0).getWidth() / 2f, shapes.getChildAt(0).getHeight() / 2f);

            // A text sticker from the text editor, selected and then tapped.
            activity.findViewById(R.id.iv_text).performClick();
            Intent text = shadowOf(activity).getNextStartedActivityForResult().intent;
            // The text result adds a text sticker, and it becomes the current sticker.
            shadowOf(activity).receiveResult(text, Activity.RESULT_OK, new Intent().putExtra("text", "Hi"));
            Sticker added = stickers.getCurrentSticker();
            tap(shapes, shapes.getChildAt(0).getWidth() / 2f, shapes.getChildAt(0).getHeight() / 2f);
            // The shape tap leaves the same text sticker selected, not replaced.
            assertSame(added, stickers.getCurrentSticker());
            tap(stickers, 250, 260);
            // After this tap the shape list is hidden.
            assertEquals(View.GONE, shapeList.getVisibility());
        }
    }

    @Test
    public void stickerIconsFlipAndDelete() throws Exception {
        OnlineFrameListActivity.pickedBitmap = solid(Color.RED);
        PortraitPhotoFrameActivity activity = start(PortraitPhotoFrameActivity.class);
        activity.findViewById(R.id.iv_sticker).performClick();
        Intent store = shadowOf(activity).getNextStartedActivityForResult().intent;
        // 60x60 sticker: the left half is STICKER and the right half is magenta.
        File sticker = png(activity, "half.png", 60, 60, (x, y) -> x < 30 ? STICKER : Color.MAGENTA);
        shadowOf(activity).receiveResult(store, Activity.RESULT_OK, new Intent().putExtra("sticker_path", sticker.getPath()));
        StickerView stickers = activity.findViewById(R.id.sticker_view);
        // Before the flip, (312,230) shows the left half's colour.
        assertClose(STICKER, pixel(stickers, 312, 230));

        // (360,200) is the sticker's top-right corner; after the tap the same point shows magenta,
        // so the sticker is mirrored left to right.
        tap(stickers, 360, 200);
        assertClose(Color.MAGENTA, pixel(stickers, 312, 230));

        // Tapping the top-left corner deletes the sticker, and the red photo beneath shows again.
        tap(stickers, 300, 200);
        assertNull(stickers.getCurrentSticker());
        assertClose(Color.RED, pixel(stickers, 312, 230));
    }

    /** A photo from the chooser, cropped: it becomes a photo sticker at 300,200 cut to the default shape. */
    private static void cropIntoSticker(Activity activity) throws Exception {
        activity.findViewById(R.id.iv_shayari).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        // A solid 200x200 photo in the STICKER colour, so any point that shows red lies outside
        // the cut shape.
        File photo = png(activity, "cut.png", 200, 200, (x, y) -> STICKER);
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // Once the picked photo arrives, the editor starts uCrop for a result.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        // The crop is accepted unchanged.
        cropper.findViewById(R.id.crop_image_menu_crop).performClick();
        // uCrop's own result code and intent are handed back to the editor.
        shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    private static int centre(View view) {
        return pixel(view, view.getWidth() / 2, view.getHeight() / 2);
    }

    private static int pixel(View view, int x, int y) {
        // The view must already be laid out, because createBitmap rejects a zero width or height.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b.getPixel(x, y);
    }
}
