/*
 * Part of the uCrop stand-in (com.yalantis.ucrop, not served by the registry here): the
 * picture with a crop frame the user drags by its corners or moves as a whole.
 */
package com.yalantis.ucrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Shows the picture fitted to the view; the frame starts on the whole picture. */
public class CropAreaView extends View {
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final RectF imageRect = new RectF();
    private final RectF cropRect = new RectF();
    private final float handle;
    private Bitmap bitmap;
    private int dragCorner = -1;
    private boolean moving;
    private float lastX;
    private float lastY;

    public CropAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handle = 24 * context.getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(handle / 8);
        framePaint.setColor(Color.WHITE);
        shadePaint.setColor(0x99000000);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fitImage(getWidth(), getHeight());
    }

    /** The framed part, in the picture's own pixels. */
    public Rect getCropRect() {
        if (imageRect.isEmpty()) {
            return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        float scale = bitmap.getWidth() / imageRect.width();
        Rect r = new Rect(Math.round((cropRect.left - imageRect.left) * scale), Math.round((cropRect.top - imageRect.top) * scale),
                Math.round((cropRect.right - imageRect.left) * scale), Math.round((cropRect.bottom - imageRect.top) * scale));
        r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return r;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage(w, h);
    }

    private void fitImage(int w, int h) {
        if (bitmap == null || w == 0 || h == 0) {
            return;
        }
        float scale = Math.min(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
        float iw = bitmap.getWidth() * scale;
        float ih = bitmap.getHeight() * scale;
        imageRect.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
        cropRect.set(imageRect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, null);
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, shadePaint);
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragCorner = -1;
                float[] corners = {cropRect.left, cropRect.top, cropRect.right, cropRect.top,
                        cropRect.left, cropRect.bottom, cropRect.right, cropRect.bottom};
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(corners[2 * i] - x, corners[2 * i + 1] - y) <= handle) {
                        dragCorner = i;
                    }
                }
                moving = dragCorner < 0 && cropRect.contains(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragCorner >= 0) {
                    float cx = Math.max(imageRect.left, Math.min(imageRect.right, x));
                    float cy = Math.max(imageRect.top, Math.min(imageRect.bottom, y));
                    if (dragCorner % 2 == 0) {
                        cropRect.left = Math.min(cx, cropRect.right - handle);
                    } else {
                        cropRect.right = Math.max(cx, cropRect.left + handle);
                    }
                    if (dragCorner < 2) {
                        cropRect.top = Math.min(cy, cropRect.bottom - handle);
                    } else {
                        cropRect.bottom = Math.max(cy, cropRect.top + handle);
                    }
                } else if (moving) {
                    float dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, x - lastX));
                    float dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, y - lastY));
                    cropRect.offset(dx, dy);
                }
                invalidate();
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
