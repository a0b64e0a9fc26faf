/*
 * Stand-in for the sticker view library's icon callback (stickerviewlib, not served by any
 * registry here), written from the editors' calls.
 */
package stickerviewlib;

import android.view.MotionEvent;

/**
 * What a corner icon does while the finger that went down on it is down, moving and lifted;
 * down and move do nothing unless overridden.
 */
public interface StickerIconListener {
    default void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    default void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    void onActionUp(StickerView stickerView, MotionEvent event);
}
