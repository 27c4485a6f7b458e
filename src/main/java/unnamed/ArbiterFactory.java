package unnamed;

/**
 * Finds contacts between convex pieces (polygons, segments, circles; a composite shape by its
 * children) and hands out arbiters for them, from a ContactManager's list, GameLayer.arbiterPool
 * or new. A contact is made while the gap is within what one step of motion can close, so fast
 * bodies are stopped at the surface instead of passing through. The scratch arrays are static, so
 * worlds must not step in parallel.
 */
final class ArbiterFactory {

    /** The least |cos| (12-bit, about 8 degrees) between a contact normal and a segment's normal for a contact across the segment's face. */
    private static final int ACROSS = 4055;
    /** Gaps (12-bit) closer than this count as a tie between the two pieces' faces. */
    private static final int TIE = 256;
    /** Points closer than this (12-bit, 2 pixels) keep the last step's impulses. */
    private static final int MATCH = 8192;

    /** The two pieces: world points, edge normals, point count, edge count, radius. */
    private static int[][] pointX = new int[2][8];
    private static int[][] pointY = new int[2][8];
    private static int[][] normalX = new int[2][8];
    private static int[][] normalY = new int[2][8];
    private static final int[] points = new int[2];
    private static final int[] edges = new int[2];
    private static final int[] radius = new int[2];

    /** The contact found: count, normal from A to B, points and gaps. */
    private static int count;
    private static int contactX;
    private static int contactY;
    private static final int[] hitX = new int[2];
    private static final int[] hitY = new int[2];
    private static final int[] gap = new int[2];
    /** The edge that largestGap found. */
    private static int face;
    private static final int[] clipX = new int[2];
    private static final int[] clipY = new int[2];

    private ArbiterFactory() {
    }

    /**
     * Child shape `child` of a composite body against landscape segment `segment`.
     */
    static Arbiter create(final Body body, final int child, final ContactManager contactManager, final int segment) {
        ArbiterFactory.load(0, body, child);
        return ArbiterFactory.landscape(body, child, contactManager, segment);
    }

    /**
     * A plain body against landscape segment `segment`.
     */
    static Arbiter create(final Body body, final ContactManager contactManager, final int segment) {
        ArbiterFactory.load(0, body, 0);
        return ArbiterFactory.landscape(body, 0, contactManager, segment);
    }

    /**
     * Where the path from (x0, y0) to (x1, y1) crosses landscape segment `segment` (ends
     * included), or null.
     */
    static Point create(final ContactManager contactManager, final int segment, final int x0, final int y0, final int x1, final int y1) {
        final Point a = contactManager.getPointA(segment);
        final Point b = contactManager.getPointB(segment);
        final long rx = x1 - x0;
        final long ry = y1 - y0;
        final long sx = b.x - a.x;
        final long sy = b.y - a.y;
        long denominator = rx * sy - ry * sx;
        long t = (a.x - x0) * sy - (a.y - y0) * sx;
        long u = (a.x - x0) * ry - (a.y - y0) * rx;
        if (denominator == 0L) {
            return null;
        }
        if (denominator < 0L) {
            denominator = -denominator;
            t = -t;
            u = -u;
        }
        if (t < 0L || t > denominator || u < 0L || u > denominator) {
            return null;
        }
        final long fraction = (t << 12) / denominator;
        return new Point(x0 + (int) (rx * fraction >> 12), y0 + (int) (ry * fraction >> 12));
    }

    /**
     * Child `childA` of body a against child `childB` of body b. Gives `old` (their arbiter from
     * the last step, or null) or a pooled one filled with the contact, or null when apart.
     */
    static Arbiter create(final Body a, final int childA, final Body b, final int childB, final Arbiter old) {
        ArbiterFactory.load(0, a, childA);
        ArbiterFactory.load(1, b, childB);
        ArbiterFactory.collide();
        if (!ArbiterFactory.keep(GameLayer.SPECULATIVE + ArbiterFactory.reach(a, b))) {
            return null;
        }
        final Arbiter arbiter = (old != null) ? old : ArbiterFactory.obtain();
        arbiter.bodyA = a;
        arbiter.bodyB = b;
        arbiter.indexA = childA;
        arbiter.indexB = childB;
        ArbiterFactory.fill(arbiter);
        return arbiter;
    }

    /**
     * Piece A (already loaded) against a segment. A one-sided segment (flag 1 or 2) only holds
     * bodies whose centroid is on its solid side, pushing them out that way. A contact whose normal is
     * not across the segment (at its ends) is only made on touching, so segment ends don't catch
     * bodies passing by.
     */
    private static Arbiter landscape(final Body body, final int child, final ContactManager contactManager, final int segment) {
        final Point a = contactManager.getPointA(segment);
        final Point b = contactManager.getPointB(segment);
        int dx = b.x - a.x;
        int dy = b.y - a.y;
        final int length = Math.max(Point.sqrt((long) dx * dx + (long) dy * dy), 1);
        final int nx = (int) (((long) dy << 12) / length);
        final int ny = (int) (((long) -dx << 12) / length);
        ArbiterFactory.setPoints(1, 2);
        ArbiterFactory.pointX[1][0] = a.x;
        ArbiterFactory.pointY[1][0] = a.y;
        ArbiterFactory.pointX[1][1] = b.x;
        ArbiterFactory.pointY[1][1] = b.y;
        ArbiterFactory.normalX[1][0] = nx;
        ArbiterFactory.normalY[1][0] = ny;
        ArbiterFactory.normalX[1][1] = -nx;
        ArbiterFactory.normalY[1][1] = -ny;
        ArbiterFactory.edges[1] = 2;
        ArbiterFactory.radius[1] = 0;
        ArbiterFactory.collide();
        final int flag = contactManager.flags[segment];
        if (flag != 0 && ArbiterFactory.count > 0) {
            final int sideX = (flag == 1) ? nx : -nx;
            final int sideY = (flag == 1) ? ny : -ny;
            if ((long) (body.centreX - a.x) * sideX + (long) (body.centreY - a.y) * sideY <= 0L
                    || (long) ArbiterFactory.contactX * sideX + (long) ArbiterFactory.contactY * sideY >= 0L) {
                return null;
            }
        }
        final boolean across = Math.abs((long) ArbiterFactory.contactX * nx + (long) ArbiterFactory.contactY * ny >> 12) >= ArbiterFactory.ACROSS;
        final int limit = across ? GameLayer.SPECULATIVE + ArbiterFactory.reach(body, contactManager.getRootBody()) : GameLayer.MARGIN;
        if (!ArbiterFactory.keep(limit)) {
            return null;
        }
        Arbiter arbiter = contactManager.findArbiter(body, child, segment);
        if (arbiter == null) {
            arbiter = ArbiterFactory.obtain();
            arbiter.bodyA = body;
            arbiter.bodyB = contactManager.getRootBody();
            arbiter.indexA = child;
            arbiter.indexB = segment;
            contactManager.addArbiter(arbiter);
        }
        ArbiterFactory.fill(arbiter);
        arbiter.pooled = true;
        return arbiter;
    }

    /**
     * How far (12-bit) two bodies can close in one step: their relative speed, the turn at their
     * reach and one step of gravity.
     */
    private static int reach(final Body a, final Body b) {
        final long turn = Math.abs(a.angularVelocity) * a.shape.reach + Math.abs(b.angularVelocity) * b.shape.reach >> 24;
        return Math.abs(a.velocity.x - b.velocity.x) + Math.abs(a.velocity.y - b.velocity.y) + (int) turn + GameLayer.GRAVITY;
    }

    /**
     * Drops contact points whose gap is above the limit; true if any is left.
     */
    private static boolean keep(final int limit) {
        int kept = 0;
        for (int i = 0; i < ArbiterFactory.count; ++i) {
            if (ArbiterFactory.gap[i] <= limit) {
                ArbiterFactory.hitX[kept] = ArbiterFactory.hitX[i];
                ArbiterFactory.hitY[kept] = ArbiterFactory.hitY[i];
                ArbiterFactory.gap[kept] = ArbiterFactory.gap[i];
                ++kept;
            }
        }
        ArbiterFactory.count = kept;
        return kept > 0;
    }

    /**
     * Takes an arbiter from GameLayer.arbiterPool, or makes one.
     */
    private static Arbiter obtain() {
        Arbiter arbiter;
        if (GameLayer.poolSize > 0) {
            arbiter = GameLayer.arbiterPool[--GameLayer.poolSize];
            GameLayer.arbiterPool[GameLayer.poolSize] = null;
        } else {
            arbiter = new Arbiter();
        }
        arbiter.count = 0;
        arbiter.pooled = false;
        return arbiter;
    }

    /**
     * Copies the contact found into the arbiter. A point near one of its old points keeps that
     * point's normal impulse, unless that point struck (an impact's impulse would throw the bodies
     * apart again); the others start at 0. The friction impulse is kept along with any point.
     */
    private static void fill(final Arbiter arbiter) {
        int n0 = 0;
        int n1 = 0;
        boolean kept = false;
        for (int i = 0; i < ArbiterFactory.count; ++i) {
            int normal = 0;
            for (int j = 0; j < arbiter.count; ++j) {
                if (!arbiter.struck[j] && Math.abs(arbiter.pointX[j] - ArbiterFactory.hitX[i]) + Math.abs(arbiter.pointY[j] - ArbiterFactory.hitY[i]) < ArbiterFactory.MATCH) {
                    normal = arbiter.impulseN[j];
                    kept = true;
                }
            }
            if (i == 0) {
                n0 = normal;
            } else {
                n1 = normal;
            }
        }
        arbiter.impulseN[0] = n0;
        arbiter.impulseN[1] = n1;
        if (!kept) {
            arbiter.impulseT = 0;
        }
        arbiter.count = ArbiterFactory.count;
        arbiter.normalX = ArbiterFactory.contactX;
        arbiter.normalY = ArbiterFactory.contactY;
        for (int i = 0; i < ArbiterFactory.count; ++i) {
            arbiter.pointX[i] = ArbiterFactory.hitX[i];
            arbiter.pointY[i] = ArbiterFactory.hitY[i];
            arbiter.separation[i] = ArbiterFactory.gap[i];
        }
    }

    /**
     * Loads piece `side` from a body's shape, or from child `child` of a composite: its world
     * points, its edge normals turned by the body's angle, and its radius.
     */
    private static void load(final int side, final Body body, final int child) {
        Shape shape = body.shape;
        int offset = 0;
        if (shape instanceof CompositeShape) {
            offset = ((CompositeShape) shape).pointOffsets[child];
            shape = ((CompositeShape) shape).children[child];
        }
        final int n = shape.points.length;
        ArbiterFactory.setPoints(side, n);
        final Point[] vertices = body.getVertices();
        for (int i = 0; i < n; ++i) {
            ArbiterFactory.pointX[side][i] = vertices[offset + i].x;
            ArbiterFactory.pointY[side][i] = vertices[offset + i].y;
        }
        final Transform transform = body.getTransform();
        ArbiterFactory.edges[side] = shape.normalX.length;
        for (int i = 0; i < shape.normalX.length; ++i) {
            ArbiterFactory.normalX[side][i] = (int) ((long) transform.cos * shape.normalX[i] + (long) transform.sin * shape.normalY[i] >> 12);
            ArbiterFactory.normalY[side][i] = (int) ((long) transform.cos * shape.normalY[i] - (long) transform.sin * shape.normalX[i] >> 12);
        }
        ArbiterFactory.radius[side] = shape.boundary;
    }

    private static void setPoints(final int side, final int n) {
        if (ArbiterFactory.pointX[side].length < n) {
            ArbiterFactory.pointX[side] = new int[n];
            ArbiterFactory.pointY[side] = new int[n];
            ArbiterFactory.normalX[side] = new int[n];
            ArbiterFactory.normalY[side] = new int[n];
        }
        ArbiterFactory.points[side] = n;
    }

    /**
     * Finds the contact between the loaded pieces A and B.
     */
    private static void collide() {
        ArbiterFactory.count = 0;
        if (ArbiterFactory.points[0] == 0 || ArbiterFactory.points[1] == 0) {
            return;
        }
        if (ArbiterFactory.edges[0] == 0 && ArbiterFactory.edges[1] == 0) {
            ArbiterFactory.circles();
        } else if (ArbiterFactory.edges[0] == 0) {
            ArbiterFactory.polygonCircle(1, 0);
        } else if (ArbiterFactory.edges[1] == 0) {
            ArbiterFactory.polygonCircle(0, 1);
        } else {
            ArbiterFactory.polygons();
        }
    }

    /**
     * Two circles: one point on the line between the centres, midway between the surfaces.
     */
    private static void circles() {
        final int dx = ArbiterFactory.pointX[1][0] - ArbiterFactory.pointX[0][0];
        final int dy = ArbiterFactory.pointY[1][0] - ArbiterFactory.pointY[0][0];
        final int distance = Point.sqrt((long) dx * dx + (long) dy * dy);
        int nx = 0;
        int ny = 4096;
        if (distance > 0) {
            nx = (int) (((long) dx << 12) / distance);
            ny = (int) (((long) dy << 12) / distance);
        }
        final int separation = distance - ArbiterFactory.radius[0] - ArbiterFactory.radius[1];
        ArbiterFactory.result(nx, ny);
        ArbiterFactory.add(ArbiterFactory.pointX[0][0] + (int) ((long) nx * (ArbiterFactory.radius[0] + separation / 2) >> 12),
                ArbiterFactory.pointY[0][0] + (int) ((long) ny * (ArbiterFactory.radius[0] + separation / 2) >> 12), separation);
    }

    /**
     * Polygon piece p against circle piece c: the face with the largest gap, or the nearer corner
     * of that face when the centre lies beyond its end.
     */
    private static void polygonCircle(final int p, final int c) {
        final int cx = ArbiterFactory.pointX[c][0];
        final int cy = ArbiterFactory.pointY[c][0];
        long best = Long.MIN_VALUE;
        int edge = 0;
        for (int i = 0; i < ArbiterFactory.edges[p]; ++i) {
            final long s = (long) ArbiterFactory.normalX[p][i] * (cx - ArbiterFactory.pointX[p][i]) + (long) ArbiterFactory.normalY[p][i] * (cy - ArbiterFactory.pointY[p][i]) >> 12;
            if (s > best) {
                best = s;
                edge = i;
            }
        }
        int nx = ArbiterFactory.normalX[p][edge];
        int ny = ArbiterFactory.normalY[p][edge];
        int distance = (int) best;
        if (best > 0L) {
            final int next = (edge + 1) % ArbiterFactory.points[p];
            final int x1 = ArbiterFactory.pointX[p][edge];
            final int y1 = ArbiterFactory.pointY[p][edge];
            final int x2 = ArbiterFactory.pointX[p][next];
            final int y2 = ArbiterFactory.pointY[p][next];
            int corner = -1;
            if ((long) (cx - x1) * (x2 - x1) + (long) (cy - y1) * (y2 - y1) <= 0L) {
                corner = edge;
            } else if ((long) (cx - x2) * (x1 - x2) + (long) (cy - y2) * (y1 - y2) <= 0L) {
                corner = next;
            }
            if (corner >= 0) {
                final int dx = cx - ArbiterFactory.pointX[p][corner];
                final int dy = cy - ArbiterFactory.pointY[p][corner];
                distance = Point.sqrt((long) dx * dx + (long) dy * dy);
                if (distance > 0) {
                    nx = (int) (((long) dx << 12) / distance);
                    ny = (int) (((long) dy << 12) / distance);
                }
            }
        }
        final int separation = distance - ArbiterFactory.radius[p] - ArbiterFactory.radius[c];
        final int reach = ArbiterFactory.radius[c] + separation / 2;
        if (p == 0) {
            ArbiterFactory.result(nx, ny);
        } else {
            ArbiterFactory.result(-nx, -ny);
        }
        ArbiterFactory.add(cx - (int) ((long) nx * reach >> 12), cy - (int) ((long) ny * reach >> 12), separation);
    }

    /**
     * Two polygons by separating axes: the face with the largest gap is the reference face, the
     * other piece's most opposed edge is clipped to its sides, and each clipped end is a contact
     * point midway between it and the reference face.
     */
    private static void polygons() {
        final long separationA = ArbiterFactory.largestGap(0, 1);
        final int edgeA = ArbiterFactory.face;
        final long separationB = ArbiterFactory.largestGap(1, 0);
        final int edgeB = ArbiterFactory.face;
        // B's face is preferred on near ties (a landscape segment's face gives a steady normal)
        final int reference = (separationA > separationB + ArbiterFactory.TIE) ? 0 : 1;
        final int incident = 1 - reference;
        final int edge = (reference == 0) ? edgeA : edgeB;
        final int nx = ArbiterFactory.normalX[reference][edge];
        final int ny = ArbiterFactory.normalY[reference][edge];
        int most = 0;
        long lowest = Long.MAX_VALUE;
        for (int i = 0; i < ArbiterFactory.edges[incident]; ++i) {
            final long dot = (long) ArbiterFactory.normalX[incident][i] * nx + (long) ArbiterFactory.normalY[incident][i] * ny;
            if (dot < lowest) {
                lowest = dot;
                most = i;
            }
        }
        final int next = (most + 1) % ArbiterFactory.points[incident];
        ArbiterFactory.clipX[0] = ArbiterFactory.pointX[incident][most];
        ArbiterFactory.clipY[0] = ArbiterFactory.pointY[incident][most];
        ArbiterFactory.clipX[1] = ArbiterFactory.pointX[incident][next];
        ArbiterFactory.clipY[1] = ArbiterFactory.pointY[incident][next];
        final int x1 = ArbiterFactory.pointX[reference][edge];
        final int y1 = ArbiterFactory.pointY[reference][edge];
        final int end = (edge + 1) % ArbiterFactory.points[reference];
        final int x2 = ArbiterFactory.pointX[reference][end];
        final int y2 = ArbiterFactory.pointY[reference][end];
        // the tangent (-ny, nx) runs from the face's first point to its second
        if (ArbiterFactory.clip(ny, -nx, (long) ny * x1 - (long) nx * y1 >> 12) < 2
                || ArbiterFactory.clip(-ny, nx, (long) -ny * x2 + (long) nx * y2 >> 12) < 2) {
            ArbiterFactory.count = 0;
            return;
        }
        if (reference == 0) {
            ArbiterFactory.result(nx, ny);
        } else {
            ArbiterFactory.result(-nx, -ny);
        }
        for (int i = 0; i < 2; ++i) {
            final int raw = (int) ((long) nx * (ArbiterFactory.clipX[i] - x1) + (long) ny * (ArbiterFactory.clipY[i] - y1) >> 12);
            ArbiterFactory.add(ArbiterFactory.clipX[i] - (int) ((long) nx * (raw / 2) >> 12), ArbiterFactory.clipY[i] - (int) ((long) ny * (raw / 2) >> 12),
                    raw - ArbiterFactory.radius[0] - ArbiterFactory.radius[1]);
        }
    }

    /**
     * The largest gap (12-bit) over the edges of piece p to the points of piece q, leaving the edge
     * in face.
     */
    private static long largestGap(final int p, final int q) {
        long best = Long.MIN_VALUE;
        for (int i = 0; i < ArbiterFactory.edges[p]; ++i) {
            long least = Long.MAX_VALUE;
            for (int j = 0; j < ArbiterFactory.points[q]; ++j) {
                final long s = (long) ArbiterFactory.normalX[p][i] * (ArbiterFactory.pointX[q][j] - ArbiterFactory.pointX[p][i])
                        + (long) ArbiterFactory.normalY[p][i] * (ArbiterFactory.pointY[q][j] - ArbiterFactory.pointY[p][i]);
                least = Math.min(least, s);
            }
            if (least > best) {
                best = least;
                ArbiterFactory.face = i;
            }
        }
        return best >> 12;
    }

    /**
     * Keeps the part of the clip segment where dx * x + dy * y >> 12 is at most the offset; gives
     * how many ends are left (2 when the segment still has length).
     */
    private static int clip(final int dx, final int dy, final long offset) {
        final long d0 = ((long) dx * ArbiterFactory.clipX[0] + (long) dy * ArbiterFactory.clipY[0] >> 12) - offset;
        final long d1 = ((long) dx * ArbiterFactory.clipX[1] + (long) dy * ArbiterFactory.clipY[1] >> 12) - offset;
        if (d0 > 0L && d1 > 0L) {
            return 0;
        }
        if (d0 > 0L || d1 > 0L) {
            final int out = (d0 > 0L) ? 0 : 1;
            final long outside = Math.max(d0, d1);
            final long inside = Math.min(d0, d1);
            // moves the outside end to where the distance is 0
            final int x = ArbiterFactory.clipX[out] + (int) ((ArbiterFactory.clipX[1 - out] - ArbiterFactory.clipX[out]) * outside / (outside - inside));
            final int y = ArbiterFactory.clipY[out] + (int) ((ArbiterFactory.clipY[1 - out] - ArbiterFactory.clipY[out]) * outside / (outside - inside));
            ArbiterFactory.clipX[out] = x;
            ArbiterFactory.clipY[out] = y;
        }
        return 2;
    }

    private static void result(final int nx, final int ny) {
        ArbiterFactory.count = 0;
        ArbiterFactory.contactX = nx;
        ArbiterFactory.contactY = ny;
    }

    private static void add(final int x, final int y, final int separation) {
        ArbiterFactory.hitX[ArbiterFactory.count] = x;
        ArbiterFactory.hitY[ArbiterFactory.count] = y;
        ArbiterFactory.gap[ArbiterFactory.count] = separation;
        ++ArbiterFactory.count;
    }
}
