/*
 * Stand-in for the sticker view library's zoom icon action (stickerviewlib, not served by any
 * registry here), written from the editors' calls.
 */
package stickerviewlib;

import android.view.MotionEvent;

/** Dragging the icon zooms and turns the selected sticker about its centre. */
public class ResizeEvent implements StickerIconListener {
    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        if (stickerView.getOnStickerOperationListener() != null && stickerView.getCurrentSticker() != null) {
            stickerView.getOnStickerOperationListener().onStickerZoomFinished(stickerView.getCurrentSticker());
        }
    }
}
