/*
 * Stand-in for the sticker view library's corner icon (stickerviewlib, not served by any
 * registry here), written from the editors' calls.
 */
package stickerviewlib;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * An icon drawn at one corner of the selected sticker: 0 left-top, 1 right-top, 2 left-bottom,
 * 3 right-bottom. Touching it hands the gesture to its listener.
 */
public class StickerIcon {
    private final Drawable drawable;
    private final int position;
    private StickerIconListener iconEvent;
    private float x;
    private float y;

    public StickerIcon(Drawable drawable, int position) {
        this.drawable = drawable;
        this.position = position;
    }

    public void setIconEvent(StickerIconListener iconEvent) {
        this.iconEvent = iconEvent;
    }

    StickerIconListener getIconEvent() {
        return iconEvent;
    }

    int getPosition() {
        return position;
    }

    void setCenter(float x, float y) {
        this.x = x;
        this.y = y;
    }

    boolean isTouched(float touchX, float touchY, float radius) {
        return Math.hypot(touchX - x, touchY - y) <= radius;
    }

    void draw(Canvas canvas, float radius) {
        drawable.setBounds(Math.round(x - radius), Math.round(y - radius), Math.round(x + radius), Math.round(y + radius));
        drawable.draw(canvas);
    }
}
