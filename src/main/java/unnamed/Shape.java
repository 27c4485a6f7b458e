package unnamed;

/**
 * A convex outline in the body's own frame: a polygon (three or more points), a segment (two
 * points) or a circle (one point with a radius in boundary). The body's place is the frame's
 * origin, which may lie anywhere; the body turns about the outline's centroid (offsetX, offsetY).
 */
public class Shape {

    protected Point[] points;
    /** The radius around the points (12-bit), 0 for a polygon. */
    protected int boundary;
    /** The drawn edges as index pairs into points. */
    protected int[] indices;
    protected int indexCount;
    /** Mass (12-bit), inertia about the origin (12-bit mass times square pixels) and 2^36 / inertia. */
    protected long mass;
    protected long inertia;
    protected long inverseInertia;
    /** Where the outline's centroid lies in the shape's frame (12-bit). */
    protected int offsetX;
    protected int offsetY;
    /** Unit outward normals (12-bit) of the edges from point i to point i + 1 (none for a circle). */
    int[] normalX;
    int[] normalY;
    /** The largest distance of a point from the origin (12-bit). */
    int reach;
    int id;

    Shape() {
        this.points = new Point[0];
        this.indices = new int[0];
    }

    public Shape(final Point[] points) {
        this.points = points;
        this.computeBounds();
        this.setBoundary(0);
    }

    /**
     * Reads an id byte, a radius, a point count, the points, a mass and (from version 1793 on) an
     * extra block. Polygon points are put in one winding order, keeping point 0 first.
     */
    public static Shape read(final BinaryReader binaryReader, final Pool pool) {
        final Shape shape = new Shape();
        shape.id = binaryReader.readByte();
        final int radius = binaryReader.readInt();
        final Point[] points = new Point[binaryReader.readCount()];
        for (int i = 0; i < points.length; ++i) {
            points[i] = binaryReader.readPoint();
        }
        shape.mass = binaryReader.readInt();
        if (binaryReader.getVersion() > 1792) {
            binaryReader.skipExtra();
        }
        if (Shape.area(points) < 0L) {
            for (int i = 1, j = points.length - 1; i < j; ++i, --j) {
                final Point point = points[i];
                points[i] = points[j];
                points[j] = point;
            }
        }
        shape.points = points;
        shape.computeBounds();
        shape.setBoundary(radius);
        return shape;
    }

    /**
     * Twice the signed area (in 6-bit coordinates), positive when the edge normals (e.y, -e.x)
     * point outwards.
     */
    private static long area(final Point[] points) {
        long sum = 0L;
        for (int i = 0; i < points.length; ++i) {
            final Point a = points[i];
            final Point b = points[(i + 1) % points.length];
            sum += (long) (a.x >> 6) * (b.y >> 6) - (long) (b.x >> 6) * (a.y >> 6);
        }
        return sum;
    }

    /**
     * Finds the reach, the largest distance of a point from the origin.
     */
    void computeBounds() {
        this.reach = 0;
        for (int i = 0; i < this.points.length; ++i) {
            this.reach = Math.max(this.reach, this.points[i].length());
        }
    }

    void setBoundary(final int boundary) {
        this.boundary = boundary;
        this.buildIndex();
        this.computeMass();
    }

    /**
     * Makes the drawn edges (a closed loop, or one pair for two points) and the edge normals.
     */
    void buildIndex() {
        final int n = this.points.length;
        final int edges = (n < 2) ? 0 : n;
        this.indexCount = (n < 2) ? 0 : ((n == 2) ? 2 : 2 * n);
        this.indices = new int[this.indexCount];
        for (int i = 0; i < this.indexCount / 2; ++i) {
            this.indices[2 * i] = i;
            this.indices[2 * i + 1] = (i + 1) % n;
        }
        this.normalX = new int[edges];
        this.normalY = new int[edges];
        final Point edge = new Point();
        for (int i = 0; i < edges; ++i) {
            edge.setDifference(this.points[(i + 1) % n], this.points[i]);
            final int length = edge.length();
            if (length > 0) {
                edge.divideBy(length);
            }
            this.normalX[i] = edge.y;
            this.normalY[i] = -edge.x;
        }
    }

    /**
     * Finds the centroid and the inertia about the origin for the read mass: a polygon by its area,
     * a circle as a disc, two points as a rod (plus a disc for a radius).
     */
    void computeMass() {
        final Point[] p = this.points;
        final long area = Shape.area(p);
        long r2;
        if (p.length >= 3 && area > 0L) {
            // Sums in 6-bit coordinates: centroid = sum((a + b) * cross) / (3 * area2),
            // second moment = sum(cross * (a.a + a.b + b.b)) / 12.
            long cx = 0L;
            long cy = 0L;
            long moment = 0L;
            for (int i = 0; i < p.length; ++i) {
                final long ax = p[i].x >> 6;
                final long ay = p[i].y >> 6;
                final long bx = p[(i + 1) % p.length].x >> 6;
                final long by = p[(i + 1) % p.length].y >> 6;
                final long cross = ax * by - bx * ay;
                cx += (ax + bx) * cross;
                cy += (ay + by) * cross;
                moment += cross * (ax * ax + ax * bx + bx * bx + ay * ay + ay * by + by * by);
            }
            this.offsetX = (int) ((cx << 6) / (3L * area));
            this.offsetY = (int) ((cy << 6) / (3L * area));
            // (moment / 12) / (area2 / 2): a 24-bit sum over a 12-bit area gives 12-bit square pixels
            r2 = moment / (6L * area);
        } else {
            long sx = 0L;
            long sy = 0L;
            r2 = 0L;
            for (int i = 0; i < p.length; ++i) {
                sx += p[i].x;
                sy += p[i].y;
                r2 += ((long) p[i].x * p[i].x + (long) p[i].y * p[i].y >> 12) / p.length;
            }
            if (p.length > 0) {
                this.offsetX = (int) (sx / p.length);
                this.offsetY = (int) (sy / p.length);
            }
            if (p.length == 2) {
                // a rod about its middle has length^2 / 12, its points' mean square has length^2 / 4
                final long dx = p[1].x - p[0].x;
                final long dy = p[1].y - p[0].y;
                r2 -= (dx * dx + dy * dy >> 12) / 6;
            }
            r2 += (long) this.boundary * this.boundary >> 13;
        }
        this.inertia = this.mass * r2 >> 12;
        this.inverseInertia = (this.inertia == 0L) ? 2147483647L : (0x1000000000L / this.inertia);
    }

    public final int getId() {
        return this.id;
    }

    /**
     * The reach plus the radius (12-bit), so a circle's radius for a circle.
     */
    public final int getBoundingRadius() {
        return this.reach + this.boundary;
    }
}
