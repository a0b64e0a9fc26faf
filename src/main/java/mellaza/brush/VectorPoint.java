package mellaza.brush;

import android.graphics.PointF;

public class VectorPoint extends PointF {
    // Angle in degrees from the first vector to the second; both are normalized in place.
    public static float angleBetween(VectorPoint first, VectorPoint second) {
        first.normalize();
        second.normalize();
        return (float) ((Math.atan2(second.y, second.x) - Math.atan2(first.y, first.x)) * (180.0d / Math.PI));
    }

    /**
     * A zero-length vector gives NaN components, since both are divided by zero.
     */
    public void normalize() {
        float length = (float) Math.sqrt((this.x * this.x) + (this.y * this.y));
        this.x /= length;
        this.y /= length;
    }
}
