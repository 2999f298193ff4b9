/*
 * Extends PointF with in-place normalization and the signed angle in degrees from one vector to
 * another, normalizing both arguments in place.
 */
package app.editor;

import android.graphics.PointF;

public class PointAngle extends PointF {

    public static float angleBetween(PointAngle a, PointAngle b) {
        a.normalize();
        b.normalize();
        double a1 = Math.atan2(a.y, a.x);
        double a2 = Math.atan2(b.y, b.x);
        return (float)((a2 - a1) * (180/ Math.PI));
    }

    public void normalize() {
        float d = (float) Math.sqrt(x * x + y * y);
        x /= d;
        y /= d;
    }
}
