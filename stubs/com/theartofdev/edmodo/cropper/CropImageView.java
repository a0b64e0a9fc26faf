// Stand-in for com.theartofdev.edmodo:android-image-cropper (CropImageView), which this build
// cannot fetch: shows a picture with a crop window that the finger moves (inside) or resizes
// (near a corner), and reports the window in the picture's pixels.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final RectF imageBounds = new RectF();
    private final RectF window = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handle;
    private int corner = -1;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        handle = 24 * density;
        dimPaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutImage();
        // The first window covers the whole picture here, while the library insets its first crop
        // window from the picture's edges by a padding ratio.
        window.set(imageBounds);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
        window.set(imageBounds);
    }

    private void layoutImage() {
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        imageBounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(imageBounds);
    }

    /** The crop window in the picture's pixels; the whole picture until the window is moved. */
    public Rect getCropRect() {
        if (bitmap == null) {
            return null;
        }
        if (window.isEmpty()) {
            return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF r = new RectF(window);
        inverse.mapRect(r);
        Rect rect = new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
        if (!rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || rect.isEmpty()) {
            return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        canvas.drawRect(imageBounds.left, imageBounds.top, imageBounds.right, window.top, dimPaint);
        canvas.drawRect(imageBounds.left, window.bottom, imageBounds.right, imageBounds.bottom, dimPaint);
        canvas.drawRect(imageBounds.left, window.top, window.left, window.bottom, dimPaint);
        canvas.drawRect(window.right, window.top, imageBounds.right, window.bottom, dimPaint);
        canvas.drawRect(window, borderPaint);
        float[] xs = {window.left, window.right, window.left, window.right};
        float[] ys = {window.top, window.top, window.bottom, window.bottom};
        for (int i = 0; i < 4; i++) {
            canvas.drawCircle(xs[i], ys[i], handle / 3, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a corner resizes and the inside moves the window here; the library's crop
                // overlay also lets a single edge be dragged.
                corner = findCorner(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (corner >= 0) {
                    resizeCorner(x, y);
                } else if (corner == -2) {
                    float dx = Math.max(imageBounds.left - window.left, Math.min(imageBounds.right - window.right, x - lastX));
                    float dy = Math.max(imageBounds.top - window.top, Math.min(imageBounds.bottom - window.bottom, y - lastY));
                    window.offset(dx, dy);
                }
                invalidate();
                break;
            default:
                corner = -1;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /** 0..3 = corner (left-top, right-top, left-bottom, right-bottom), -2 = inside, -1 = none. */
    private int findCorner(float x, float y) {
        float[] xs = {window.left, window.right, window.left, window.right};
        float[] ys = {window.top, window.top, window.bottom, window.bottom};
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - xs[i]) <= handle && Math.abs(y - ys[i]) <= handle) {
                return i;
            }
        }
        return window.contains(x, y) ? -2 : -1;
    }

    private void resizeCorner(float x, float y) {
        float min = handle * 2;
        x = Math.max(imageBounds.left, Math.min(imageBounds.right, x));
        y = Math.max(imageBounds.top, Math.min(imageBounds.bottom, y));
        if (corner == 0 || corner == 2) {
            window.left = Math.min(x, window.right - min);
        } else {
            window.right = Math.max(x, window.left + min);
        }
        if (corner == 0 || corner == 1) {
            window.top = Math.min(y, window.bottom - min);
        } else {
            window.bottom = Math.max(y, window.top + min);
        }
    }
}
