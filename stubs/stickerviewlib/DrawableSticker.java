/*
 * Stand-in for the sticker view library's picture sticker (stickerviewlib, not served by any
 * registry here), written from the editors' calls.
 */
package stickerviewlib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A sticker showing a drawable at its intrinsic size. A photo sticker also keeps the uncut photo
 * (the original bitmap) so that it can be cut to another shape later.
 */
public class DrawableSticker extends Sticker {
    private Drawable drawable;
    private Bitmap originalBitmap;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /** Opacity 0 (invisible) to 255 (opaque). */
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    public void setOriginalBitmap(Bitmap bitmap) {
        this.originalBitmap = bitmap;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }
}
