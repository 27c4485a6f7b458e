package unnamed;

/**
 * A 2D vector in 12-bit fixed point (4096 = 1 pixel), used for places, speeds, impulses and
 * lever arms.
 */
public final class Point {

    public int x;
    public int y;

    public Point() {
    }

    public Point(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    public Point(final Point point) {
        this.x = point.x;
        this.y = point.y;
    }

    /**
     * The x value in whole pixels, rounded down.
     */
    public final int getX() {
        return this.x >> 12;
    }

    public final int getY() {
        return this.y >> 12;
    }

    /**
     * Makes this point a - b.
     */
    public final void setDifference(final Point a, final Point b) {
        this.x = a.x - b.x;
        this.y = a.y - b.y;
    }

    /**
     * The fixed-point length, for example 4096 for (4096, 0).
     */
    public final int length() {
        return Point.sqrt((long) this.x * this.x + (long) this.y * this.y);
    }

    /**
     * Divides both values by a fixed-point length, so dividing by length() gives a unit vector.
     */
    public final void divideBy(final int length) {
        this.x = (int) (((long) this.x << 12) / length);
        this.y = (int) (((long) this.y << 12) / length);
    }

    /**
     * Multiplies by a fixed-point factor, for example 2048 halves the vector.
     */
    public final void scale(final long factor) {
        this.x = (int) (this.x * factor >> 12);
        this.y = (int) (this.y * factor >> 12);
    }

    /**
     * Multiplies by a plain integer, for example -1 reverses the vector.
     */
    public final void scale(final int factor) {
        this.x *= factor;
        this.y *= factor;
    }

    /**
     * Integer square root, rounded down, by the bit-by-bit method (no floating point).
     */
    static int sqrt(long value) {
        if (value <= 0L) {
            return 0;
        }
        long result = 0L;
        long bit = 1L << 62;
        while (bit > value) {
            bit >>= 2;
        }
        while (bit != 0L) {
            if (value >= result + bit) {
                value -= result + bit;
                result = (result >> 1) + bit;
            } else {
                result >>= 1;
            }
            bit >>= 2;
        }
        return (int) result;
    }
}
