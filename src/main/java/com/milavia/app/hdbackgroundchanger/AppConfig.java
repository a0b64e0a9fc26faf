/*
 * Holds app-wide state in static fields and builds tiled pattern bitmaps. The style numbers, file
 * paths and bitmaps are public and static, so any screen can read or overwrite them, and nothing
 * here resets them. The string fields ending in Key hold fixed key names. createPatternBitmap
 * draws a resource image repeated across a canvas the size of a given bitmap.
 */
package com.milavia.app.hdbackgroundchanger;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.widget.SeekBar;

public class AppConfig {
    /**
     * Reference canvas size in pixels. It is package-private, so only classes in this package can
     * see it.
     */
    static int designWidth = 1080;
    static int designHeight = 1519;

    public static int gridSpanCount = 3;

    public static int frameStyle = 1;
    public static  int filterStyle = 1;

    public static String currentFilePath;
    public static String savedImagePath;
    public static  String shareFilePath;
    public static String cachedText = "";
    public static String selectedFilePath;

    public static String defaultAppName;
    public static String pendingFilePath = "";
    public static String lastFilePath = "";

    public static Bitmap backgroundBitmap;
    public static Bitmap patternBitmap;
    public static Bitmap overlayBitmap;
    public static  int textureScale = 1;

    public static int textureStyle = 1;


    public static String isRatedKey = "isRated";
    public static String jsonDataKey = "jsonData";



    public static String openFirstTimeKey = "openfirtstime";
    public static String onTimeHintKey = "onTimeHint";
    public static String onTimeRecentHintKey = "onTimeRecentHint";
    public static String onTimeLayerScrollKey = "onTimeLayerScroll";

    public static String separator = " ";

    /**
     * Ten seconds, in milliseconds.
     */
    static int timeoutMillis = 10000;


    /**
     * Returns a new ARGB_8888 bitmap the size of backgroundBitmap, filled with tiles of the
     * resource image; the context only supplies resources. The parameter and the local named like
     * the static bitmaps shadow them, so no static field is changed.
     */
    public static Bitmap createPatternBitmap(Activity context, int patternResID, Bitmap backgroundBitmap, SeekBar seekBar){
        Rect rect = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
        Paint paint = new Paint();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Turning off inScaled decodes the resource at its stored pixel size with no density
        // scaling, so the resize below starts from the raw image.
        options.inScaled = false;
        // Tile size follows the poster screen's seek bar, with a minimum of 10 px.
        int scale = 10 + CreatePosterActivity.seekBar.getProgress();
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), patternResID, options);
        // The image is squeezed into a square of scale by scale pixels, whatever its aspect ratio.
        // At progress 40 each tile is 50 x 50, so a 1080-pixel-wide background holds 21.6 tiles
        // across.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scale, scale, true);
        // REPEAT on both axes makes the shader tile the square, so drawing one rectangle over the
        // whole bitmap fills it.
        Shader shader = new BitmapShader(scaledBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setShader(shader);
        Bitmap patternBitmap = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(patternBitmap);
        canvas.drawRect(rect, paint);
        return  patternBitmap;
    }


}
