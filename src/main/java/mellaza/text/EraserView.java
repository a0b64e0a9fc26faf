/*
 * Keeps a mutable copy of the picture, draws it fitted and centred through matrix, and maps each
 * touch back through inverse into bitmap pixels. In brush mode, DOWN and MOVE clear a stroke from
 * the last point with a CLEAR paint. In auto mode only ACTION_UP erases, clearing the connected
 * area whose colour is close to the colour at the lifted point. After each handled event,
 * showCursor rebuilds the magnified neighbourhood and passes it, together with the brush size and
 * the side of the screen, to the cursor view.
 */
package mellaza.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import mellaza.brush.BitmapUtils;
import mellaza.brush.EraserCursorView;

/**
 * Shows the picture being cut out and erases it under the finger: with a round or square brush
 * (MODE_BRUSH), or, in MODE_AUTO, the connected area of similar colour around the touched point.
 * While the finger is down the EraserCursorView shows the area under it, magnified.
 */
public class EraserView extends View {
    public static final int MODE_BRUSH = 1;
    public static final int MODE_AUTO = 2;
    // Read by EraserCursorView: the point modes (2, 3) draw a crosshair.
    public static int mode = MODE_BRUSH;

    /**
     * Magnification relative to the picture as shown on screen; it also scales the brush outline
     * sent to the cursor.
     */
    private static final float ZOOM = 1.5f;
    // Largest difference per colour channel that still counts as a similar colour.
    private static final int TOLERANCE = 40;

    /**
     * bitmap is the mutable picture being erased, and bitmapCanvas draws straight into it.
     */
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    /**
     * matrix maps bitmap pixels to view pixels and inverse maps touches back; both stay identity
     * until the view has both a size and a bitmap.
     */
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    /**
     * CLEAR sets every pixel it covers to fully transparent, whatever the paint's colour.
     */
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A radius in screen pixels, converted to bitmap pixels on each touch.
     */
    private int brushSize;
    private boolean square;
    /**
     * The previous touch point in bitmap coordinates, used as the start of the next stroke
     * segment.
     */
    private float lastX, lastY;
    private EraserCursorView cursorView;
    /**
     * Created on the first visible cursor and reused for every later move.
     */
    private Bitmap magnifier;
    private final int cursorSize;
    private final int screenWidth;

    public EraserView(Context context) {
        this(context, null);
    }

    public EraserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setColor(Color.BLACK);
        cursorSize = BitmapUtils.dpToPx(context, 150);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        brushSize = BitmapUtils.dpToPx(context, 20);
    }

    /** Erases on a mutable copy of bitmap. */
    public void setBitmap(Bitmap source) {
        // copy gives a mutable ARGB_8888 bitmap, which a Canvas needs in order to draw into it;
        // the caller's bitmap is left as it was.
        bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        bitmapCanvas = new Canvas(bitmap);
        // This does nothing before layout; onSizeChanged builds the matrix once the view has a
        // size.
        updateMatrix();
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Brush radius in screen pixels. */
    public void setBrushSize(int size) {
        brushSize = Math.max(1, size);
    }

    public void setSquare(boolean square) {
        this.square = square;
    }

    public void setCursorView(EraserCursorView cursorView) {
        this.cursorView = cursorView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private void updateMatrix() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // CENTER scales by the smaller ratio and centres the picture. Example: a 1000x500 picture
        // in a 1080x1600 view scales by 1.08 to 1080x540, 530px down; inverse then maps touch
        // (540, 800) to bitmap point (500, 250).
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        matrix.invert(inverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            // Returning false leaves the touches to other views until a bitmap is set.
            return false;
        }
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        // The radius follows the display scale: a 55px brush over a picture shown at 1.08 erases
        // about 51 bitmap pixels.
        float radius = inverse.mapRadius(brushSize);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mode == MODE_BRUSH) {
                    eraseLine(p[0], p[1], p[0], p[1], radius);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_BRUSH) {
                    eraseLine(lastX, lastY, p[0], p[1], radius);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Auto mode acts once, at the lifted point; DOWN and MOVE only move the magnifier.
                if (mode == MODE_AUTO) {
                    eraseSimilar((int) p[0], (int) p[1]);
                }
                showCursor(event.getX(), p, false);
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel hides the cursor without erasing or redrawing.
                showCursor(event.getX(), p, false);
                return true;
            default:
                // Other actions, such as a second finger, are consumed but ignored, and they leave
                // the last point unchanged.
                return true;
        }
        // Only DOWN and MOVE reach this point.
        lastX = p[0];
        lastY = p[1];
        showCursor(event.getX(), p, true);
        invalidate();
        return true;
    }

    private void eraseLine(float x0, float y0, float x1, float y1, float radius) {
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeWidth(radius * 2);
        erasePaint.setStrokeCap(square ? Paint.Cap.SQUARE : Paint.Cap.ROUND);
        bitmapCanvas.drawLine(x0, y0, x1, y1, erasePaint);
        // The filled shape at the end point erases the whole brush area there, even for the
        // zero-length segment drawn on DOWN.
        erasePaint.setStyle(Paint.Style.FILL);
        if (square) {
            bitmapCanvas.drawRect(x1 - radius, y1 - radius, x1 + radius, y1 + radius, erasePaint);
        } else {
            bitmapCanvas.drawCircle(x1, y1, radius, erasePaint);
        }
    }

    /** Clears the 4-connected area around (x, y) whose colour is close to the colour at (x, y). */
    private void eraseSimilar(int x, int y) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Touches in the empty bands around the fitted picture map outside the bitmap and are
        // ignored. The int casts truncate toward zero, so a point just left of or above the
        // picture counts as column 0 or row 0.
        if (x < 0 || y < 0 || x >= w || y >= h) {
            return;
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int seed = pixels[y * w + x];
        // A transparent seed leaves nothing to erase.
        if (Color.alpha(seed) == 0) {
            return;
        }
        // Each pixel is cleared before it is pushed, and similar rejects cleared pixels, so each
        // index is pushed at most once and w * h slots are enough.
        int[] stack = new int[w * h];
        int top = 0;
        stack[top++] = y * w + x;
        pixels[y * w + x] = 0;
        while (top > 0) {
            int i = stack[--top];
            int px = i % w, py = i / w;
            // Neighbours are compared with the seed colour, not with the pixel they were reached
            // from, so the area cannot creep through gradual shades.
            if (px > 0 && similar(pixels[i - 1], seed)) { pixels[i - 1] = 0; stack[top++] = i - 1; }
            if (px < w - 1 && similar(pixels[i + 1], seed)) { pixels[i + 1] = 0; stack[top++] = i + 1; }
            if (py > 0 && similar(pixels[i - w], seed)) { pixels[i - w] = 0; stack[top++] = i - w; }
            if (py < h - 1 && similar(pixels[i + w], seed)) { pixels[i + w] = 0; stack[top++] = i + w; }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * Only RGB is compared, each channel within TOLERANCE. Example: against the seed (200, 100,
     * 50), the pixel (230, 70, 90) differs by 30, 30 and 40 and is erased, while (241, 100, 50)
     * differs by 41 in red and is kept.
     */
    private static boolean similar(int c, int seed) {
        return Color.alpha(c) != 0
                && Math.abs(Color.red(c) - Color.red(seed)) <= TOLERANCE
                && Math.abs(Color.green(c) - Color.green(seed)) <= TOLERANCE
                && Math.abs(Color.blue(c) - Color.blue(seed)) <= TOLERANCE;
    }

    /**
     * Draws the picture around bitmap point p, magnified, into the cursor's circle, on the side
     * of the screen away from the finger.
     */
    private void showCursor(float touchX, float[] p, boolean visible) {
        if (cursorView == null) {
            return;
        }
        // A finger on the right half puts the magnifier at the left edge, and a finger on the left
        // half puts it at the right edge, away from the finger.
        boolean leftAligned = touchX > screenWidth / 2f;
        if (visible) {
            if (magnifier == null) {
                magnifier = Bitmap.createBitmap(cursorSize, cursorSize, Bitmap.Config.ARGB_8888);
            }
            // Cleared each time, so the area beyond the picture's edge shows as transparent rather
            // than as pixels left from the previous frame.
            magnifier.eraseColor(Color.TRANSPARENT);
            // matrix.mapRadius(1f) is the on-screen scale, so the magnifier shows the picture at
            // 1.5 times its displayed size, with point p at its centre.
            float zoom = matrix.mapRadius(1f) * ZOOM;
            Matrix m = new Matrix();
            m.setScale(zoom, zoom);
            m.postTranslate(cursorSize / 2f - p[0] * zoom, cursorSize / 2f - p[1] * zoom);
            new Canvas(magnifier).drawBitmap(bitmap, m, null);
            BitmapShader shader = new BitmapShader(magnifier, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix local = new Matrix();
            // Shifts the magnifier to y 0 and x 0 or screenWidth - cursorSize, in the coordinates
            // of whatever is drawn with cursorPaint.
            local.setTranslate(leftAligned ? 0 : screenWidth - cursorSize, 0);
            shader.setLocalMatrix(local);
            cursorPaint.setShader(shader);
        }
        // When the cursor is hidden, the paint keeps its last shader. brushSize * 1.5 is the brush
        // as it appears in the magnifier: brushSize / scale bitmap pixels, enlarged by scale *
        // 1.5.
        cursorView.update(cursorPaint, (int) (brushSize * ZOOM), visible, leftAligned, square);
    }
}
