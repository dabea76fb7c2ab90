/*
 * A mutable two-component float vector used for pointer positions and spans. set copies another
 * vector's components in place, while subtract and angleBetween return new results without
 * changing their inputs.
 */
package com.sybero.gram.sticker;

public final class Vector2D {
    private float x;
    private float y;

    public Vector2D() {
        super();
    }

    public Vector2D(Vector2D v) {
        super();
        this.x = v.x;
        this.y = v.y;
    }

    public Vector2D(float x, float y) {
        this.x = x;
        this.y = y;
    }


    //gets the x part
    public final float getX() {
        return x;
    }

    //gets the y part
    public final float getY() {
        return y;
    }

    //gets the length
    public final float length() {
        return (float) Math.sqrt(x * x + y * y);
    }

    public final Vector2D set(Vector2D v) {
        this.x = v.x;
        this.y = v.y;
        return this;
    }

    //subtracts two vectors ...
    public static Vector2D subtract(Vector2D lhs, Vector2D rhs) {
        return new Vector2D(lhs.x - rhs.x, lhs.y - rhs.y);
    }

    //calculates the angle between 2 vector
    public static float angleBetween(Vector2D from, Vector2D to) {
        Vector2D fromNorm = normalize(from);
        Vector2D toNorm = normalize(to);

        // The result is the plain difference of two atan2 angles in radians, not wrapped, so it
        // lies between -2π and 2π. From (1,0) to (0,1) it gives π/2, and from (-1,0.01) to
        // (-1,-0.01) it gives about -2π.
        return (float) (Math.atan2(toNorm.y, toNorm.x) - Math.atan2(fromNorm.y, fromNorm.x));
    }

    //normalize a vector
    private static Vector2D normalize(Vector2D v) {
        float length = v.length();

        // A zero vector normalizes to (0,0), whose atan2 is 0.
        if (length == 0) {
            return new Vector2D();
        } else {
            return new Vector2D(v.x / length, v.y / length);
        }
    }

    @Override
    public final String toString() {
        return String.format("(%.4f, %.4f)", x, y);
    }
}
