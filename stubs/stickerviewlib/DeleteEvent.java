/*
 * Stand-in for the sticker view library's delete icon action (stickerviewlib, not served by any
 * registry here), written from the editors' calls.
 */
package stickerviewlib;

import android.view.MotionEvent;

/** Removes the selected sticker when the finger lifts from the icon. */
public class DeleteEvent implements StickerIconListener {
    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
