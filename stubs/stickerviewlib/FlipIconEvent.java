/*
 * Stand-in for the sticker view library's flip icon action (stickerviewlib, not served by any
 * registry here), written from the editors' calls.
 */
package stickerviewlib;

import android.view.MotionEvent;

/** Mirrors the selected sticker left to right when the finger lifts from the icon. */
public class FlipIconEvent implements StickerIconListener {
    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker();
    }
}
