package unnamed;

import java.util.Vector;

/**
 * A rigid body: a shape at a place (the origin of the shape's frame) and angle, with speeds, mass
 * from the shape and the flags the world follows. Its mass acts at, and it turns about, the shape's
 * centroid (offsetX, offsetY), so the place may lie anywhere. Static bodies never move. A stopped
 * body is held in place (no gravity, infinite mass) until released. An inactive body (awake false)
 * takes no part in the world.
 */
public final class Body {

    boolean awake;
    int mask;
    /** The bounds (12-bit) of the outline, stretched by the motion of one step. */
    int minX;
    int maxX;
    int minY;
    int maxY;
    Shape shape;
    /** The place in the world's body list, -1 for a body outside it. */
    int index;
    /** Pixels per step (12-bit) of the place; the centroid moves with velocity + w * (c.y, -c.x), c from the place to the centroid. */
    Point velocity;
    /** Radians per step (24-bit). */
    long angularVelocity;
    private boolean dynamic;
    private boolean stopped;
    private boolean rotatable;
    private long inverseMass;
    private long inverseInertia;
    /** The centroid in the world (12-bit). */
    int centreX;
    int centreY;
    private final Transform transform;
    private Point[] vertices;

    /**
     * Places the shape's origin at (x, y) (12-bit) with angle 0. A body that is not dynamic is
     * static.
     */
    public Body(final int x, final int y, final Shape shape, final boolean dynamic) {
        this.awake = true;
        this.index = -1;
        this.rotatable = true;
        this.velocity = new Point();
        this.transform = new Transform();
        this.transform.x = x;
        this.transform.y = y;
        this.shape = shape;
        this.dynamic = dynamic;
        this.inverseMass = (shape.mass <= 0L) ? 0L : (0x1000000000L / shape.mass);
        // the shape's inertia is about its origin; the body turns about the centroid
        final long inertia = shape.inertia - (shape.mass * ((long) shape.offsetX * shape.offsetX + (long) shape.offsetY * shape.offsetY >> 12) >> 12);
        this.inverseInertia = (inertia <= 0L) ? 2147483647L : (0x1000000000L / inertia);
        this.vertices = new Point[shape.points.length];
        for (int i = 0; i < this.vertices.length; ++i) {
            this.vertices[i] = new Point();
        }
        this.moved();
    }

    /**
     * Copies a body with its place, speeds, flags and index; the shape is shared.
     */
    Body(final Body body) {
        this(body.transform.x, body.transform.y, body.shape, body.dynamic);
        this.transform.setAngle(body.transform.angle);
        this.velocity.x = body.velocity.x;
        this.velocity.y = body.velocity.y;
        this.angularVelocity = body.angularVelocity;
        this.awake = body.awake;
        this.mask = body.mask;
        this.index = body.index;
        this.stopped = body.stopped;
        this.rotatable = body.rotatable;
        this.moved();
    }

    /**
     * Reads a shape index byte, the place, the angle (24-bit), a flags byte (1 static, 2 stopped,
     * 4 inactive, 8 not rotatable), a mask byte and (from version 1793 on) an extra block.
     */
    public static Body read(final BinaryReader binaryReader, final Vector shapes, final Pool pool) {
        final Shape shape = (Shape) shapes.elementAt(binaryReader.readByte());
        final Point place = binaryReader.readPoint();
        final int angle = binaryReader.readInt();
        final int flags = binaryReader.readByte();
        final Body body = new Body(place.x, place.y, shape, (flags & 1) == 0);
        body.transform.setAngle(angle);
        body.stopped = (flags & 2) != 0;
        body.awake = (flags & 4) == 0;
        body.rotatable = (flags & 8) == 0;
        body.mask = binaryReader.readByte();
        if (binaryReader.getVersion() > 1792) {
            binaryReader.skipExtra();
        }
        body.moved();
        return body;
    }

    public final Shape getShape() {
        return this.shape;
    }

    /**
     * The outline's points in the world (12-bit); a circle gives its centre.
     */
    public final Point[] getVertices() {
        return this.vertices;
    }

    public final Point getPosition() {
        return new Point(this.transform.x, this.transform.y);
    }

    public final Transform getTransform() {
        return this.transform;
    }

    /**
     * The angle in 24-bit radians, within 0..2*pi.
     */
    public final int getAngle() {
        return this.transform.angle;
    }

    public final boolean isStopped() {
        return this.stopped;
    }

    /**
     * Holds the body in place (its speeds are dropped), or lets it move again.
     */
    public final void setStopped(final boolean stopped) {
        this.stopped = stopped;
        if (stopped) {
            this.velocity.x = 0;
            this.velocity.y = 0;
            this.angularVelocity = 0L;
        }
    }

    public final void setActive(final boolean active) {
        this.awake = active;
    }

    /**
     * A body that is not rotatable keeps its angle.
     */
    public final void setRotatable(final boolean rotatable) {
        this.rotatable = rotatable;
        if (!rotatable) {
            this.angularVelocity = 0L;
        }
    }

    public final Point toWorld(final Point point) {
        final Point out = new Point();
        this.toWorld(point, out);
        return out;
    }

    public final void toWorld(final Point point, final Point out) {
        this.transform.rotate(point, out);
        out.x += this.transform.x;
        out.y += this.transform.y;
    }

    /**
     * 2^36 / mass (24-bit), or 0 for a body that does not move: static, stopped or inactive.
     */
    public final long getInverseMass() {
        return this.isMoving() ? this.inverseMass : 0L;
    }

    /**
     * 2^36 / inertia about the centroid (24-bit), or 0 for a body that does not move or does not
     * turn.
     */
    public final long getInverseInertia() {
        return (this.isMoving() && this.rotatable) ? this.inverseInertia : 0L;
    }

    /**
     * Applies an impulse P (12-bit) at lever r (12-bit, from the place). With q = r - c, c from the
     * place to the centroid: w += inverseInertia * ((q.y * P.x - q.x * P.y) >> 12) >> 12, the
     * centroid's speed += P * inverseMass >> 24 (the place's follows).
     */
    public final void applyImpulse(final Point impulse, final Point r) {
        final long inverseMass = this.getInverseMass();
        final int cx = this.centreX - this.transform.x;
        final int cy = this.centreY - this.transform.y;
        final long turn = this.getInverseInertia() * ((long) (r.y - cy) * impulse.x - (long) (r.x - cx) * impulse.y >> 12) + 2048L >> 12;
        this.angularVelocity += turn;
        this.velocity.x += (int) (impulse.x * inverseMass + (1L << 23) >> 24) - (int) (turn * cy >> 24);
        this.velocity.y += (int) (impulse.y * inverseMass + (1L << 23) >> 24) + (int) (turn * cx >> 24);
    }

    /**
     * True for a dynamic, active, released body with a mass.
     */
    final boolean isMoving() {
        return this.dynamic && this.awake && !this.stopped && this.inverseMass != 0L;
    }

    /**
     * Moves the centroid on by its speed and turns the body about it over dt (12-bit steps); the
     * place follows.
     */
    final void integrate(final long dt) {
        final long w = this.angularVelocity;
        final int vx = this.velocity.x + (int) (w * (this.centreY - this.transform.y) >> 24);
        final int vy = this.velocity.y - (int) (w * (this.centreX - this.transform.x) >> 24);
        final int x = this.centreX + (int) (vx * dt >> 12);
        final int y = this.centreY + (int) (vy * dt >> 12);
        if (w != 0L) {
            this.transform.setAngle((int) (this.transform.angle + (w * dt >> 12)));
        }
        final Point centre = new Point(this.shape.offsetX, this.shape.offsetY);
        this.transform.rotate(centre, centre);
        this.transform.x = x - centre.x;
        this.transform.y = y - centre.y;
        this.velocity.x = vx - (int) (w * centre.y >> 24);
        this.velocity.y = vy + (int) (w * centre.x >> 24);
        this.moved();
    }

    /**
     * Recomputes the world points and the bounds: the outline grown by its radius, stretched by
     * one step of the speeds (and the turn at the reach) plus the speculative gap.
     */
    final void moved() {
        final Point[] points = this.shape.points;
        final Point centre = new Point(this.shape.offsetX, this.shape.offsetY);
        this.toWorld(centre, centre);
        this.centreX = centre.x;
        this.centreY = centre.y;
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        for (int i = 0; i < points.length; ++i) {
            this.toWorld(points[i], this.vertices[i]);
            minX = Math.min(minX, this.vertices[i].x);
            minY = Math.min(minY, this.vertices[i].y);
            maxX = Math.max(maxX, this.vertices[i].x);
            maxY = Math.max(maxY, this.vertices[i].y);
        }
        if (points.length == 0) {
            minX = maxX = this.transform.x;
            minY = maxY = this.transform.y;
        }
        final int turn = (int) (Math.abs(this.angularVelocity) * this.shape.reach >> 24);
        final int grow = this.shape.boundary + turn + GameLayer.SPECULATIVE;
        final int vy = this.velocity.y + (this.isMoving() ? GameLayer.GRAVITY : 0);
        this.minX = minX - grow + Math.min(this.velocity.x, 0);
        this.maxX = maxX + grow + Math.max(this.velocity.x, 0);
        this.minY = minY - grow + Math.min(vy, 0);
        this.maxY = maxY + grow + Math.max(vy, 0);
    }
}
