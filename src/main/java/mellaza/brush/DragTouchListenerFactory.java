package mellaza.brush;

import android.view.View;

import talvelin.utils.ImageTouchListener;

/**
 * Gives the touch listener that drags, pinch-zooms and (when rotate is true) twists a view.
 */
public class DragTouchListenerFactory {

    public View.OnTouchListener createListener(boolean rotate) {
        ImageTouchListener listener = new ImageTouchListener();
        // Each call returns a new listener, and rotation stays off unless rotate is true.
        listener.rotationEnabled = rotate;
        return listener;
    }
}
