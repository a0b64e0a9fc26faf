/*
 * Colour effects for an ImageView, each built as a 4x5 ColorMatrix. Most are per-channel
 * scale-and-offset matrices from channels, some are saturation matrices, and some chain a
 * saturation step before a channel step. apply wraps the matrix in a ColorMatrixColorFilter and
 * sets it on the view, so each call replaces the previous effect instead of stacking on it.
 * resetFilter removes the filter altogether.
 */
package talvelin;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The 19 colour filters of the effect strips, in strip order (0 clears). Each one replaces the
 * colour filter of the ImageView; the picture itself is not changed.
 */
public class ImageFilters {

    public static void resetFilter(ImageView view) {
        view.clearColorFilter();
    }

    public static void grayscale(ImageView view) {
        // Saturation 0 reduces each pixel to its weighted luminance in all three channels, which
        // gives grey.
        apply(view, saturation(0f));
    }

    public static void sepia(ImageView view) {
        // Each output channel is a weighted sum of the input red, green and blue, with no offset.
        // The last row passes alpha through unchanged.
        apply(view, new ColorMatrix(new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0}));
    }

    public static void highContrast(ImageView view) {
        // An input channel of 100 becomes 100*1.5-64 = 86, and 200 becomes 236, so darks get
        // darker and lights get lighter. Results past 255 or below 0 are clamped by the filter.
        apply(view, channels(1.5f, 1.5f, 1.5f, -64f, -64f, -64f));
    }

    public static void softGlow(ImageView view) {
        // Input 0 becomes 45, and 255 becomes about 262, which clamps to 255. This lifts shadows
        // and compresses the range.
        apply(view, channels(0.85f, 0.85f, 0.85f, 45f, 45f, 45f));
    }

    public static void lighten(ImageView view) {
        apply(view, channels(1f, 1f, 1f, 40f, 40f, 40f));
    }

    public static void boostColors(ImageView view) {
        apply(view, saturation(1.8f));
    }

    public static void coolTone(ImageView view) {
        apply(view, channels(0.9f, 1f, 1.1f, 0f, 0f, 20f));
    }

    public static void darkenLuma(ImageView view) {
        // Every channel is scaled to 70%, so a value of 200 becomes 140 and black stays black.
        apply(view, channels(0.7f, 0.7f, 0.7f, 0f, 0f, 0f));
    }

    public static void brightenLuma(ImageView view) {
        apply(view, channels(1.3f, 1.3f, 1.3f, 0f, 0f, 0f));
    }

    public static void warmFilter(ImageView view) {
        apply(view, channels(1.1f, 1f, 0.85f, 15f, 0f, 0f));
    }

    public static void goldenFilter(ImageView view) {
        apply(view, channels(1.15f, 1.05f, 0.7f, 20f, 10f, 0f));
    }

    public static void coldFilter(ImageView view) {
        apply(view, channels(0.8f, 0.95f, 1.2f, 0f, 0f, 25f));
    }

    public static void vividFilter(ImageView view) {
        apply(view, saturation(1.5f, channels(1.2f, 1.2f, 1.2f, -25f, -25f, -25f)));
    }

    public static void fadeFilter(ImageView view) {
        apply(view, saturation(0.7f, channels(0.75f, 0.75f, 0.75f, 50f, 50f, 50f)));
    }

    public static void pinkFilter(ImageView view) {
        apply(view, channels(1.1f, 0.9f, 1.05f, 30f, 0f, 20f));
    }

    public static void lomoFilter(ImageView view) {
        apply(view, saturation(1.3f, channels(1.3f, 1.3f, 1.17f, -38f, -38f, -38f)));
    }

    public static void retroFilter(ImageView view) {
        apply(view, saturation(0.6f, channels(0.9f, 0.85f, 0.6f, 20f, 15f, 10f)));
    }

    public static void retroBoost(ImageView view) {
        apply(view, saturation(0.6f, channels(1.08f, 1.02f, 0.72f, 0f, -8f, -14f)));
    }

    /** Each channel multiplied by its factor, then its offset (0..255 scale) added. */
    private static ColorMatrix channels(float r, float g, float b, float offR, float offG, float offB) {
        // Rows are red, green, blue and alpha. The fifth column is the added offset, and the alpha
        // row keeps alpha as it is.
        return new ColorMatrix(new float[]{
                r, 0, 0, 0, offR,
                0, g, 0, 0, offG,
                0, 0, b, 0, offB,
                0, 0, 0, 1, 0});
    }

    private static ColorMatrix saturation(float s) {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(s);
        return m;
    }

    /** Saturation s first, then the channel step. */
    private static ColorMatrix saturation(float s, ColorMatrix then) {
        ColorMatrix m = saturation(s);
        // postConcat makes the channel step run after the saturation step, so saturation works on
        // the original colours. Reversing the order would give different colours.
        m.postConcat(then);
        return m;
    }

    private static void apply(ImageView view, ColorMatrix matrix) {
        // Setting a new ColorMatrixColorFilter replaces any filter already on the view.
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }
}
