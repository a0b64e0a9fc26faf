package talvelin.utils;

import android.view.MotionEvent;
import android.view.View;

import talvelin.model.Vector2F;

/**
 * Follows the first two fingers on a view: the point between them (focus), the vector from the
 * first to the second, and how far their span grew since the last accepted step (scale factor).
 * A step is accepted when onScale returns true; otherwise the values stay relative to the
 * previous accepted step, the gesture start at first.
 */
public class GestureDetector {
    private final ScaleListener listener;
    private boolean inProgress;
    private float focusX;
    private float focusY;
    private float currSpan;
    private float prevSpan;
    private final Vector2F vector = new Vector2F();

    public GestureDetector(ScaleListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Starts only on a second finger while no gesture runs; if onScaleBegin returns
                // false, moves are ignored until the next finger goes down.
                if (!inProgress && event.getPointerCount() >= 2) {
                    update(event);
                    // The first scale factor of a gesture is therefore 1.
                    prevSpan = currSpan;
                    inProgress = listener.onScaleBegin(view, this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    update(event);
                    if (listener.onScale(view, this)) {
                        // Rejected steps build up: span 100, then 110 rejected, then 121 gives a
                        // factor of 1.21.
                        prevSpan = currSpan;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting any finger, even a third, ends the gesture.
                inProgress = false;
                break;
        }
        // Always true so the view keeps getting the rest of the touch stream.
        return true;
    }

    private void update(MotionEvent event) {
        // Uses pointer indices 0 and 1, not pointer ids.
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        focusX = (x0 + x1) / 2;
        focusY = (y0 + y1) / 2;
        // The same vector object is reused, so a caller keeping it sees it change.
        vector.set(x1 - x0, y1 - y0);
        currSpan = (float) Math.hypot(x1 - x0, y1 - y0);
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public Vector2F getVector() {
        return vector;
    }

    public float getScaleFactor() {
        // A zero start span, when both fingers touch one point, gives 1 instead of dividing by
        // zero.
        return prevSpan > 0 ? currSpan / prevSpan : 1f;
    }

    /** Receives the two-finger gesture; the defaults accept it and do nothing. */
    public static class ScaleListener {
        public boolean onScaleBegin(View view, GestureDetector detector) {
            return true;
        }

        public boolean onScale(View view, GestureDetector detector) {
            return false;
        }
    }
}
