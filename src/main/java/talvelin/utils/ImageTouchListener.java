/*
 * Touch handler that lets the user drag, pinch-scale and twist-rotate the view it is attached to
 * by changing that view's translation, scale, rotation and pivot. Every event first goes to a
 * GestureDetector whose ScaleRotateListener turns two-finger motion into a TransformParams, which
 * applyTransform carries out. Single-finger drags are handled in onTouch by tracking one active
 * pointer id and its anchor point, and they are skipped while the detector reports a gesture in
 * progress. Lifting the last finger notifies the optional OnCompleteListener.
 */
package talvelin.utils;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import talvelin.OnCompleteListener;
import talvelin.model.Vector2F;

public class ImageTouchListener implements View.OnTouchListener {

    public boolean rotationEnabled = true;
    public boolean scalingEnabled = true;
    public boolean translationEnabled = true;
    /**
     * Bounds on the view's absolute scale, enforced only by the pinch path in applyTransform;
     * single-finger drags never change scale.
     */
    public float minScale = 0.5F;
    public float maxScale = 10f;
    private Rect startBounds;
    /**
     * Anchor of the active pointer in the view's own coordinates, from which each drag delta is
     * measured.
     */
    private float lastX;
    private float lastY;
    /**
     * -1 means no pointer is tracked, which makes ACTION_MOVE return early.
     */
    private int activePointerId = -1;
    OnCompleteListener listener;
    private GestureDetector gestureDetector =
            new GestureDetector(new ScaleRotateListener());
    public ImageTouchListener() {}
    public ImageTouchListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Brings a sum back into -180..180 with a single ±360 step, e.g. 190 becomes -170. Inputs
     * beyond ±540 stay outside that range.
     */
    private static float normalizeAngle(float degrees) {
        if (degrees > 180.0F) {
            degrees -= 360.0F;
        } else {
            if (degrees < -180.0F) {
                degrees += 360.0F;
            }
        }
        return degrees;
    }

    /**
     * The delta arrives in the view's local coordinates, so it is mapped through the view's
     * matrix, which applies scale and rotation but not translation, before being added to the
     * translation. At scale 2, a 10-pixel finger move becomes 20.
     */
    private static void translateView(View view, float deltaX,
                                      float deltaY) {
        float[] delta = { deltaX, deltaY };
        view.getMatrix().mapVectors(delta);
        view.setTranslationX(view.getTranslationX()
                + delta[0]);
        view.setTranslationY(view.getTranslationY()
                + delta[1]);
    }

    /**
     * The pivot is moved first, keeping the view in place, so that the scale and rotation that
     * follow turn around the gesture's starting focus. Scale is multiplied and then clamped, e.g.
     * 8 × 1.5 = 12 is capped at maxScale 10; rotation is added and wrapped by normalizeAngle.
     */
    private void applyTransform(View view,
                                TransformParams params) {
        setPivotPreservingPosition(view, params.pivotX,
                params.pivotY);
        translateView(view, params.translateX,
                params.translateY);
        float scale = view.getScaleX();
        scale *= params.scale;
        scale = Math.max(params.minScaleLimit,
                Math.min(params.maxScaleLimit, scale));
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setRotation(normalizeAngle(view.getRotation()
                + params.rotation));
    }

    /**
     * Changing the pivot alone would shift a scaled or rotated view on screen. Instead the local
     * origin is mapped before and after the change, and the difference is taken off the
     * translation. At scale 2 with the pivot moving from x=0 to x=50, the origin goes from 0 to 50
     * + (0 − 50) × 2 = −50, so translationX grows by 50.
     */
    private static void setPivotPreservingPosition(View view,
                                                   float pivotX, float pivotY) {
        if ((view.getPivotX() != pivotX)
                || (view.getPivotY() != pivotY)) {
            float[] originBefore = new float[2];
            originBefore[0] = 0.0F;
            originBefore[1] = 0.0F;
            view.getMatrix().mapPoints(originBefore);
            view.setPivotX(pivotX);
            view.setPivotY(pivotY);
            float[] originAfter = new float[2];
            originAfter[0] = 0.0F;
            originAfter[1] = 0.0F;
            view.getMatrix().mapPoints(originAfter);
            float shiftY = originAfter[1] - originBefore[1];
            float shiftX = originAfter[0] - originBefore[0];
            view.setTranslationX(view.getTranslationX() - shiftX);
            view.setTranslationY(view.getTranslationY() - shiftY);
        }
    }

    /**
     * Always returns true, consuming the whole stream so this view keeps receiving the move and up
     * events of a gesture.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();

        // The detector sees every event, even when translation is disabled, so pinch and rotate
        // work on their own.
        this.gestureDetector.onTouchEvent(view, event);

        if (this.translationEnabled) {
            // The unmasked action is needed because ACTION_POINTER_UP carries the lifted pointer's
            // index in its upper bits.
            action = event.getAction();
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    lastX = event.getX();
                    lastY = event.getY();


                    startBounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

                    // The first finger down becomes the pointer that drags.
                    activePointerId = event.getPointerId(0);
                    break;

                }
                case MotionEvent.ACTION_MOVE: {
                    int pointerIndex = event.findPointerIndex(activePointerId);

                    if (pointerIndex == -1)
                        return true;
                    final float x = event.getX(pointerIndex);
                    final float y = event.getY(pointerIndex);

                    if(!gestureDetector.isInProgress()) {
                        // lastX and lastY are not advanced, because event coordinates are
                        // view-local: once the view moves with the finger, the touch point returns
                        // to the anchor.
                        translateView(view, x - lastX, y - lastY);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                    activePointerId = -1;
                    // Only reached when translation is enabled, so with dragging off the listener
                    // is never notified.
                    if (listener != null) listener.onComplete();
                    break;
                case MotionEvent.ACTION_POINTER_UP: {
                    int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex);

                    // Lifting a finger other than the dragging one changes nothing.
                    if(pointerId != activePointerId) {
                        return true;
                    }

                    // The drag passes to the other finger, index 1 if index 0 lifted and otherwise
                    // index 0, and its position becomes the new anchor so the view does not jump.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    lastX = event.getX(newPointerIndex);
                    lastY = event.getY(newPointerIndex);
                    activePointerId = event.getPointerId(newPointerIndex);
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    activePointerId = -1;
                    break;
                }
            }
        }


        return true;
    }

    /**
     * Holds the focus point and finger vector from the start of a two-finger gesture; onScale
     * measures each move against these and builds one TransformParams.
     */
    private class ScaleRotateListener extends GestureDetector.ScaleListener {

        private Vector2F lastVector = new Vector2F();
        private float lastFocusX;
        private float lastFocusY;


        @Override
        public boolean onScaleBegin(View view,
                                    GestureDetector detector) {
            // These are set only here, so each onScale measures translation and rotation from the
            // gesture's start, not from the previous callback.
            this.lastFocusX = detector.getFocusX();
            this.lastFocusY = detector.getFocusY();
            this.lastVector.set(detector.getVector());
            return true;
        }

        @Override
        public boolean onScale(View view, GestureDetector detector) {

            TransformParams transformParams = new TransformParams();
            // Each disabled feature falls back to a neutral value: scale 1, rotation 0 or
            // translation 0.
            transformParams.scale = ImageTouchListener.this.scalingEnabled ? detector.getScaleFactor() : 1.0F;
            transformParams.rotation =
                    ImageTouchListener.this.rotationEnabled ? Vector2F.angleBetween(this.lastVector,
                            detector.getVector()) : 0.0F;
            transformParams.translateX =
                    ImageTouchListener.this.translationEnabled ? detector.getFocusX()
                            - this.lastFocusX : 0.0F;
            transformParams.translateY =
                    ImageTouchListener.this.translationEnabled ? detector.getFocusY()
                            - this.lastFocusY : 0.0F;
            // Rotation and scale turn around the finger focus as it was at the start of the
            // gesture.
            transformParams.pivotX = this.lastFocusX;
            transformParams.pivotY = this.lastFocusY;
            transformParams.maxScaleLimit = ImageTouchListener.this.maxScale;
            transformParams.minScaleLimit = ImageTouchListener.this.minScale;
            applyTransform(view, transformParams);
            return false;
        }
    }

    /**
     * Values for one pinch step: relative scale and rotation, pixel translation, pivot in view
     * coordinates and the absolute scale bounds.
     */
    private class TransformParams
    {
        public float maxScaleLimit;
        public float minScaleLimit;
        public float pivotX;
        public float pivotY;
        public float rotation;
        public float scale;
        public float translateX;
        public float translateY;
    }

}
