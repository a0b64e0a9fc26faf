/*
 * Stand-in for the sticker view library the editors use (stickerviewlib, not served by any
 * registry here). Written from the editors' calls: a sticker is a drawable placed on the
 * StickerView through its own matrix (move, zoom, rotate, flip).
 */
package stickerviewlib;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

/**
 * One item on a StickerView. Its content is drawn in its own frame (0,0)-(width,height) and
 * mapped to the view through the matrix.
 */
public abstract class Sticker {
    private final Matrix matrix = new Matrix();
    private boolean flippedHorizontally;

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    /** Replaces what the sticker shows (for a text sticker: the box behind the text). */
    public abstract void setDrawable(Drawable drawable);

    /** Sets the absolute scale of the sticker, keeping its top-left corner and its rotation. */
    public void setScale(float scale) {
        float current = getCurrentScale();
        if (current == 0f) {
            return;
        }
        float[] corner = mapPoint(0, 0);
        matrix.postScale(scale / current, scale / current, corner[0], corner[1]);
    }

    Matrix getMatrix() {
        return matrix;
    }

    void setMatrix(Matrix m) {
        matrix.set(m);
    }

    boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    void flipHorizontally() {
        matrix.preScale(-1f, 1f, getWidth() / 2f, getHeight() / 2f);
        flippedHorizontally = !flippedHorizontally;
    }

    float getCurrentScale() {
        float[] v = new float[9];
        matrix.getValues(v);
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    float[] mapPoint(float x, float y) {
        float[] p = {x, y};
        matrix.mapPoints(p);
        return p;
    }

    PointF getMappedCenterPoint() {
        float[] c = mapPoint(getWidth() / 2f, getHeight() / 2f);
        return new PointF(c[0], c[1]);
    }

    /**
     * The four corners as seen on screen, in the order left-top, right-top, left-bottom,
     * right-bottom (a flipped sticker swaps left and right, so the icons keep their sides).
     */
    float[] getMappedBoundPoints() {
        float w = getWidth();
        float h = getHeight();
        float[] p = flippedHorizontally
                ? new float[]{w, 0, 0, 0, w, h, 0, h}
                : new float[]{0, 0, w, 0, 0, h, w, h};
        matrix.mapPoints(p);
        return p;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= getWidth() && p[1] >= 0 && p[1] <= getHeight();
    }
}
