/*
 * Immutable touch sample holding a position and a timestamp. velocityFrom divides the
 * straight-line distance between two samples by the time between them.
 */
package com.telrafen.nothipro;

public class TouchPoint {
    public final float x;
    public final float y;
    public final long time;

    public TouchPoint(float x, float y, long time) {
        this.x = x;
        this.y = y;
        this.time = time;
    }

    private float distanceTo(TouchPoint other) {
        return (float) Math.sqrt(Math.pow(x - other.x, 2) + Math.pow(y - other.y, 2));
    }

    /**
     * Example: (3,4) at time 10 measured from (0,0) at time 0 gives 5/10 = 0.5. Equal times give
     * Infinity, or NaN when the points also coincide.
     */
    public float velocityFrom(TouchPoint other) {
        return (this.distanceTo(other) / (this.time - other.time));
    }
}
