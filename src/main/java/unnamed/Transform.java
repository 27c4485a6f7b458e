package unnamed;

/**
 * A body's place (12-bit fixed point) and angle (24-bit fixed point radians, kept within 0..2*pi)
 * with the angle's cosine and sine (12-bit fixed point).
 */
public final class Transform {

    /** pi and 2*pi in 24-bit fixed point. */
    static final int PI = 52707179;
    static final int TWO_PI = 105414357;

    int x;
    int y;
    int angle;
    int cos;
    int sin;

    public Transform() {
        this.cos = 4096;
        this.sin = 0;
    }

    public final int getX() {
        return this.x >> 12;
    }

    public final int getY() {
        return this.y >> 12;
    }

    /**
     * Rotates a local point by the angle: out.x = (c*x + s*y) >> 12, out.y = (-s*x + c*y) >> 12.
     * In and out may be the same point.
     */
    public final void rotate(final Point in, final Point out) {
        final int x = (int) ((long) this.cos * in.x + (long) this.sin * in.y >> 12);
        final int y = (int) ((long) this.cos * in.y - (long) this.sin * in.x >> 12);
        out.x = x;
        out.y = y;
    }

    /**
     * Sets the angle, wrapped into 0..2*pi, and recomputes its cosine and sine.
     */
    final void setAngle(int angle) {
        angle %= Transform.TWO_PI;
        if (angle < 0) {
            angle += Transform.TWO_PI;
        }
        this.angle = angle;
        this.sin = Transform.sine(angle);
        this.cos = Transform.sine((angle + Transform.PI / 2) % Transform.TWO_PI);
    }

    /**
     * The sine (12-bit) of an angle in 0..2*pi (24-bit), by a Taylor series on 0..pi/2.
     */
    private static int sine(int angle) {
        int sign = 1;
        if (angle > Transform.PI) {
            angle -= Transform.PI;
            sign = -1;
        }
        if (angle > Transform.PI / 2) {
            angle = Transform.PI - angle;
        }
        final long x = angle;
        final long x2 = x * x >> 24;
        // x * (1 - x2/6 * (1 - x2/20 * (1 - x2/42 * (1 - x2/72 * (1 - x2/110))))) in 24-bit
        long s = (1L << 24) - x2 / 110;
        s = (1L << 24) - (x2 * s >> 24) / 72;
        s = (1L << 24) - (x2 * s >> 24) / 42;
        s = (1L << 24) - (x2 * s >> 24) / 20;
        s = (1L << 24) - (x2 * s >> 24) / 6;
        s = x * s >> 24;
        return sign * (int) (s + 2048 >> 12);
    }
}
