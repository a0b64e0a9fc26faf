package mellaza.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers shared by the eraser screens and the poster screen.
 */
public class BitmapUtils {

    /**
     * The result is rounded to the nearest pixel; for example, 150 dp at density 2.75 is 412.5,
     * which becomes 413.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(((float) dp) * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Scales bitmap, keeping its aspect, to the largest size that fits inside maxW x maxH.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxW, int maxH) {
        // The smaller ratio wins so both sides fit; for example, 4000x3000 into 1080x1592 gives
        // 0.27, which is 1080x810.
        float scale = Math.min(((float) maxW) / bitmap.getWidth(), ((float) maxH) / bitmap.getHeight());
        // The size is at least 1 px because createScaledBitmap rejects a zero width or height.
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * Decodes the picture with its longest side exactly maxSide (scaled up or down).
     */
    public static Bitmap loadScaledBitmap(Uri uri, Context context, int maxSide) throws IOException {
        Bitmap bitmap = loadBitmap(uri, context, maxSide);
        // When the decoded bitmap is already the right size, it is returned itself and no copy is
        // made.
        if (Math.max(bitmap.getWidth(), bitmap.getHeight()) == maxSide) {
            return bitmap;
        }
        Bitmap scaled = scaleBitmap(bitmap, maxSide, maxSide);
        // createScaledBitmap can return the same object when the size is unchanged, and recycling
        // it then would destroy the result.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /** Reads only the picture's size (outWidth, outHeight). */
    public static BitmapFactory.Options decodeBounds(Uri uri, Context context) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read: decodeStream returns null and fills outWidth and outHeight,
        // which are -1 if the data is not an image.
        options.inJustDecodeBounds = true;
        InputStream in = open(uri, context);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        return options;
    }

    /**
     * Returns a copy of source keeping its pixels only where cutout (of the same size) has alpha.
     */
    public static Bitmap combineBitmaps(Bitmap source, Bitmap cutout) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, 0.0f, 0.0f, null);
        Paint paint = new Paint();
        // DST_IN scales the destination by the cutout's alpha, so 0 clears, 255 keeps and values
        // in between fade.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(cutout, 0.0f, 0.0f, paint);
        return result;
    }

    /**
     * Fills a width x height bitmap with the drawable's picture repeated (the checkerboards).
     */
    public static Bitmap loadResourceBitmap(Context context, int drawableRes, int width, int height) {
        Bitmap tile = BitmapFactory.decodeResource(context.getResources(), drawableRes);
        // Each side is at least 1 px because createBitmap rejects zero or negative sizes.
        Bitmap result = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // REPEAT tiles from the top-left corner, and the last row and column of tiles are cut at
        // the edges.
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        new Canvas(result).drawPaint(paint);
        return result;
    }

    /**
     * Decodes the picture sampled down by halves while its longest side stays at least maxSide.
     */
    public static Bitmap loadBitmap(Uri uri, Context context, int maxSide) throws IOException {
        BitmapFactory.Options bounds = decodeBounds(uri, context);
        int sample = 1;
        // This halves while the halved side still reaches maxSide; for example, with 4000 px and
        // maxSide 1592, 2000 >= 1592 gives sample 2, and 1000 stops.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // This opens the Uri a second time because the bounds pass used up the first stream, so
        // the Uri must be readable twice.
        InputStream in = open(uri, context);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            // decodeStream signals an undecodable stream with null, which is turned into an
            // IOException for the callers' catch.
            if (bitmap == null) {
                throw new IOException("Cannot decode " + uri);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }

    /** A Uri without a scheme is a plain file path. */
    private static InputStream open(Uri uri, Context context) throws FileNotFoundException {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return new FileInputStream(new File(uri.getPath()));
        }
        return context.getContentResolver().openInputStream(uri);
    }
}
