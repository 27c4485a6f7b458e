package unnamed;

/**
 * A contact between two bodies, or between a body (bodyA) and the landscape's root body (bodyB):
 * up to two points with one normal from A to B, solved with impulses. indexA and indexB name the
 * child shape on each side (the landscape side's index is the segment index). In a
 * ContactManager's list, pooled marks an arbiter found touching in the current step; an arbiter
 * in GameLayer.arbiterPool is also marked pooled.
 */
public final class Arbiter {

    /** Friction (12-bit). */
    static final int FRICTION = 2048;
    /** Bounce (12-bit), for approach speeds above BOUNCE_SPEED (12-bit pixels per step). */
    static final int BOUNCE = 614;
    static final int BOUNCE_SPEED = 12288;
    /** Overlap (12-bit) left alone, and the part of the rest pushed out per step (12-bit). */
    static final int SLOP = 1024;
    static final int CORRECTION = 819;
    static final int MAX_CORRECTION = 16384;

    Body bodyA;
    Body bodyB;
    int indexA;
    int indexB;
    boolean pooled;
    int count;
    /** Unit normal from A to B (12-bit). */
    int normalX;
    int normalY;
    final int[] pointX;
    final int[] pointY;
    /** Gap along the normal (12-bit), negative for overlap. */
    final int[] separation;
    /** Summed normal impulses (12-bit) of the points and the friction impulse, kept from step to step. */
    final int[] impulseN;
    int impulseT;
    /** Whether the point struck (approached faster than BOUNCE_SPEED), so its impulse is not kept. */
    final boolean[] struck;
    private final long[] massN;
    private long massAB;
    private long massT;
    private final int[] target;
    /** Levers from each body's place to the two points and (index 2) to their middle, where friction acts. */
    private final Point[] leverA;
    private final Point[] leverB;
    private static final Point impulse = new Point();
    private static final Point negative = new Point();

    Arbiter() {
        this.pointX = new int[2];
        this.pointY = new int[2];
        this.separation = new int[2];
        this.impulseN = new int[2];
        this.struck = new boolean[2];
        this.massN = new long[2];
        this.target = new int[2];
        this.leverA = new Point[] { new Point(), new Point(), new Point() };
        this.leverB = new Point[] { new Point(), new Point(), new Point() };
    }

    /**
     * Computes the effective masses and each point's target normal speed: allowed approach over a
     * gap, push-out of an overlap beyond SLOP, or a small bounce.
     */
    final void prepare(final long dt) {
        final Body a = this.bodyA;
        final Body b = this.bodyB;
        int middleX = 0;
        int middleY = 0;
        for (int i = 0; i < this.count; ++i) {
            middleX += this.pointX[i] / this.count;
            middleY += this.pointY[i] / this.count;
        }
        for (int i = 0; i <= 2; ++i) {
            final int x = (i < this.count) ? this.pointX[i] : middleX;
            final int y = (i < this.count) ? this.pointY[i] : middleY;
            this.leverA[i].x = x - a.getTransform().x;
            this.leverA[i].y = y - a.getTransform().y;
            this.leverB[i].x = x - b.getTransform().x;
            this.leverB[i].y = y - b.getTransform().y;
        }
        for (int i = 0; i < this.count; ++i) {
            this.massN[i] = this.mass(i, i, this.normalX, this.normalY);
            final int gap = this.separation[i];
            int target;
            if (gap > 0) {
                target = (int) (-((long) gap << 12) / dt);
            } else {
                target = (int) ((long) Math.min(-gap - Arbiter.SLOP, Arbiter.MAX_CORRECTION) * Arbiter.CORRECTION / dt);
                target = Math.max(target, 0);
            }
            final int approach = this.speed(i, this.normalX, this.normalY);
            this.struck[i] = approach < -Arbiter.BOUNCE_SPEED;
            if (gap <= Arbiter.SLOP && this.struck[i]) {
                target = Math.max(target, (int) ((long) -approach * Arbiter.BOUNCE >> 12));
            }
            this.target[i] = target;
        }
        this.massAB = (this.count == 2) ? this.mass(0, 1, this.normalX, this.normalY) : 0L;
        this.massT = this.mass(2, 2, -this.normalY, this.normalX);
    }

    /**
     * Applies the impulses kept from the last step (after every arbiter is prepared, so no
     * approach speed is measured with them).
     */
    final void warmStart() {
        for (int i = 0; i < this.count; ++i) {
            this.push(i, (long) this.normalX * this.impulseN[i] >> 12, (long) this.normalY * this.impulseN[i] >> 12);
        }
        this.push(2, (long) -this.normalY * this.impulseT >> 12, (long) this.normalX * this.impulseT >> 12);
    }

    /**
     * The speed change (24-bit per 12-bit impulse) at lever i from a unit impulse along (dx, dy)
     * at lever j.
     */
    private long mass(final int i, final int j, final int dx, final int dy) {
        final Body a = this.bodyA;
        final Body b = this.bodyB;
        // levers from the centroids, about which the bodies turn
        final int ax = a.centreX - a.getTransform().x;
        final int ay = a.centreY - a.getTransform().y;
        final int bx = b.centreX - b.getTransform().x;
        final int by = b.centreY - b.getTransform().y;
        final long ai = (long) (this.leverA[i].y - ay) * dx - (long) (this.leverA[i].x - ax) * dy >> 12;
        final long aj = (long) (this.leverA[j].y - ay) * dx - (long) (this.leverA[j].x - ax) * dy >> 12;
        final long bi = (long) (this.leverB[i].y - by) * dx - (long) (this.leverB[i].x - bx) * dy >> 12;
        final long bj = (long) (this.leverB[j].y - by) * dx - (long) (this.leverB[j].x - bx) * dy >> 12;
        return a.getInverseMass() + b.getInverseMass() + (a.getInverseInertia() * (ai * aj >> 12) >> 12) + (b.getInverseInertia() * (bi * bj >> 12) >> 12);
    }

    /**
     * One pass of impulses: friction at the middle of the points within FRICTION times their
     * normal impulses, then the normal impulses towards the target speeds, never pulling (two
     * points are solved together). Returns the largest change.
     */
    final int solve() {
        int friction = 0;
        if (this.massT > 0L) {
            final int speed = this.speed(2, -this.normalY, this.normalX);
            final int limit = (int) ((long) (this.impulseN[0] + this.impulseN[1]) * Arbiter.FRICTION >> 12);
            int total = this.impulseT + Arbiter.impulseFor(-speed, this.massT);
            total = Math.max(-limit, Math.min(limit, total));
            final int change = total - this.impulseT;
            this.impulseT = total;
            this.push(2, (long) -this.normalY * change >> 12, (long) this.normalX * change >> 12);
            friction = Math.abs(change);
        }
        final long k11 = this.massN[0];
        final long k22 = this.massN[1];
        final long k12 = this.massAB;
        final long determinant = (this.count == 2) ? k11 * k22 - k12 * k12 : 0L;
        if (this.count == 2 && determinant > 0L && k11 * k11 / 1000L < determinant) {
            return Math.max(friction, this.solveBoth(k11, k22, k12, determinant >> 24));
        }
        int largest = friction;
        for (int i = 0; i < this.count; ++i) {
            if (this.massN[i] > 0L) {
                final int speed = this.speed(i, this.normalX, this.normalY);
                final int total = Math.max(this.impulseN[i] + Arbiter.impulseFor(this.target[i] - speed, this.massN[i]), 0);
                final int change = total - this.impulseN[i];
                this.impulseN[i] = total;
                this.push(i, (long) this.normalX * change >> 12, (long) this.normalY * change >> 12);
                largest = Math.max(largest, Math.abs(change));
            }
        }
        return largest;
    }

    /**
     * The impulse (12-bit) that changes a speed by the given amount for an effective mass, rounded
     * to the nearest.
     */
    private static int impulseFor(final long speed, final long mass) {
        final long scaled = speed << 24;
        return (int) ((scaled + ((scaled < 0L) ? -mass / 2 : mass / 2)) / mass);
    }

    /**
     * Solves both points' normal impulses at once: both pushing, only one, or neither, whichever
     * leaves no point approaching faster than its target.
     */
    private int solveBoth(final long k11, final long k22, final long k12, final long determinant) {
        final int a1 = this.impulseN[0];
        final int a2 = this.impulseN[1];
        // the speeds above target with the kept impulses taken out
        final long b1 = this.speed(0, this.normalX, this.normalY) - this.target[0] - (k11 * a1 + k12 * a2 >> 24);
        final long b2 = this.speed(1, this.normalX, this.normalY) - this.target[1] - (k12 * a1 + k22 * a2 >> 24);
        long x1 = -(k22 * b1 - k12 * b2) / determinant;
        long x2 = -(k11 * b2 - k12 * b1) / determinant;
        if (x1 < 0L || x2 < 0L) {
            x1 = -(b1 << 24) / k11;
            x2 = 0L;
            if (x1 < 0L || (k12 * x1 >> 24) + b2 < 0L) {
                x1 = 0L;
                x2 = -(b2 << 24) / k22;
                if (x2 < 0L || (k12 * x2 >> 24) + b1 < 0L) {
                    x2 = 0L;
                }
            }
        }
        final int d1 = (int) x1 - a1;
        final int d2 = (int) x2 - a2;
        this.impulseN[0] = (int) x1;
        this.impulseN[1] = (int) x2;
        this.push(0, (long) this.normalX * d1 >> 12, (long) this.normalY * d1 >> 12);
        this.push(1, (long) this.normalX * d2 >> 12, (long) this.normalY * d2 >> 12);
        return Math.max(Math.abs(d1), Math.abs(d2));
    }

    /**
     * The speed (12-bit) of B's point relative to A's point along a unit direction.
     */
    private int speed(final int i, final int dx, final int dy) {
        final Body a = this.bodyA;
        final Body b = this.bodyB;
        final Point ra = this.leverA[i];
        final Point rb = this.leverB[i];
        final long vx = b.velocity.x + (b.angularVelocity * rb.y >> 24) - a.velocity.x - (a.angularVelocity * ra.y >> 24);
        final long vy = b.velocity.y - (b.angularVelocity * rb.x >> 24) - a.velocity.y + (a.angularVelocity * ra.x >> 24);
        return (int) (vx * dx + vy * dy >> 12);
    }

    /**
     * Applies an impulse to B at point i and the opposite one to A.
     */
    private void push(final int i, final long x, final long y) {
        Arbiter.impulse.x = (int) x;
        Arbiter.impulse.y = (int) y;
        Arbiter.negative.x = (int) -x;
        Arbiter.negative.y = (int) -y;
        this.bodyB.applyImpulse(Arbiter.impulse, this.leverB[i]);
        this.bodyA.applyImpulse(Arbiter.negative, this.leverA[i]);
    }
}
