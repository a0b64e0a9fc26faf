package mellaza.brush;

import android.graphics.PointF;

public class VectorPoint extends PointF {
    // Angle in degrees from the first vector to the second; both are normalized in place.
    public static float angleBetween(VectorPoint first, VectorPoint second) {
        first.normalize();
        second.normalize();
        return (float) ((Math.atan2((double) second.y, (double) second.x) - Math.atan2((double) first.y, (double) first.x)) * (180.0d / Math.PI));
    }

    /**
     * A zero-length vector gives NaN components, since both are divided by zero.
     */
    public void normalize() {
        float sqrt = (float) Math.sqrt((double) ((this.x * this.x) + (this.y * this.y)));
        this.x /= sqrt;
        this.y /= sqrt;
    }
}
