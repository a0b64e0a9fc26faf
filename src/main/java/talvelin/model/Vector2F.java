/*
 * PointF that can scale itself to unit length and give the signed angle in degrees between two
 * directions.
 */
package talvelin.model;

import android.graphics.PointF;

public class Vector2F extends PointF {
    /**
     * Both arguments are normalized in place; the result is the difference of their atan2 angles,
     * e.g. (1,0) to (0,1) gives 90.
     */
    public static float angleBetween(Vector2F v1, Vector2F v2) {
        v1.normalize();
        v2.normalize();
        // radians to degrees
        return (float) ((Math.atan2(v2.y, v2.x) - Math.atan2(v1.y, v1.x))
                * 57.29577951308232);
    }

    public void normalize() {
        float length = (float)Math.sqrt(x * x + y * y);
        x /= length;
        y /= length;
    }
}
