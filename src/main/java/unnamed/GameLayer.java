package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;

/**
 * The world: bodies, spring joints, the landscape (a ContactManager of static segments) and the
 * level's records. update() moves it on by one fixed step of TIME_STEP.
 */
public class GameLayer {

    /** One step (12-bit time units; speeds are pixels per step). */
    static final int TIME_STEP = 4096;
    /** Gravity (12-bit pixels per step per step), down the screen: a body falls about 300 pixels in 20 steps. */
    static final int GRAVITY = 6144;
    /** Gap (12-bit) at which contacts are made at corners. */
    static final int MARGIN = 1024;
    /**
     * Gap (12-bit) at which contacts are made beyond a body's own motion in one step, as a body
     * can also be pushed by others.
     */
    static final int SPECULATIVE = 16384;
    /** Speeds below these (12-bit px and 24-bit radians per step, about 1/256 px at 16 px) are taken as rest. */
    static final int REST = 16;
    static final int REST_TURN = 4096;
    /** Impulse passes per step. */
    static final int ITERATIONS = 10;

    /** This step's arbiters. */
    Arbiter[] contacts;
    int contactCount;
    /** Arbiters that left their lists, for reuse by any world. */
    static Arbiter[] arbiterPool = new Arbiter[64];
    static int poolSize;
    private Body[] bodies;
    private Joint[] joints;
    private ContactManager landscape;
    private ShapeTable shapeTable;
    private Contact[] records;
    /** The bodies in order of minX. */
    private Body[] order;
    /** The arbiters between bodies, kept from one step to the next. */
    private Arbiter[] pairs;
    private int pairCount;
    private Arbiter[] nextPairs;

    public GameLayer() {
        this.contacts = new Arbiter[32];
        this.bodies = new Body[0];
        this.joints = new Joint[0];
        this.landscape = new ContactManager();
        this.shapeTable = new ShapeTable();
        this.records = new Contact[0];
        this.order = new Body[0];
        this.pairs = new Arbiter[16];
        this.nextPairs = new Arbiter[16];
    }

    /**
     * An independent copy: bodies copied, joints through copyWith, records through Contact.remap,
     * the landscape through new ContactManager(ContactManager). The shape table is shared. No
     * contacts carry over.
     */
    public GameLayer(final GameLayer gameLayer) {
        this();
        this.bodies = new Body[gameLayer.bodies.length];
        for (int i = 0; i < this.bodies.length; ++i) {
            this.bodies[i] = new Body(gameLayer.bodies[i]);
        }
        this.joints = new Joint[gameLayer.joints.length];
        for (int i = 0; i < this.joints.length; ++i) {
            this.joints[i] = gameLayer.joints[i].copyWith(this.bodies);
        }
        this.records = new Contact[gameLayer.records.length];
        for (int i = 0; i < this.records.length; ++i) {
            this.records[i] = gameLayer.records[i].remap(this.bodies);
        }
        this.landscape = new ContactManager(gameLayer.landscape);
        this.shapeTable = gameLayer.shapeTable;
        this.order = new Body[this.bodies.length];
        System.arraycopy(this.bodies, 0, this.order, 0, this.bodies.length);
    }

    /**
     * Reads shapes (a kind byte each: 0 plain, 1 composite followed by its id byte), bodies,
     * joints, the landscape and the records, in that order.
     */
    public static GameLayer load(final BinaryReader binaryReader) {
        final GameLayer layer = new GameLayer();
        final Pool pool = new Pool();
        final Vector shapes = layer.shapeTable.getShapes();
        for (int total = binaryReader.readCount(), i = 0; i < total; ++i) {
            if (binaryReader.readByte() == 1) {
                final CompositeShape compositeShape = CompositeShape.read(binaryReader, pool, shapes);
                compositeShape.id = binaryReader.readByte();
                shapes.addElement(compositeShape);
            } else {
                shapes.addElement(Shape.read(binaryReader, pool));
            }
        }
        final Vector bodies = new Vector();
        for (int total = binaryReader.readCount(), i = 0; i < total; ++i) {
            final Body body = Body.read(binaryReader, shapes, pool);
            body.index = i;
            bodies.addElement(body);
        }
        layer.bodies = new Body[bodies.size()];
        bodies.copyInto(layer.bodies);
        layer.order = new Body[layer.bodies.length];
        bodies.copyInto(layer.order);
        layer.joints = new Joint[binaryReader.readCount()];
        for (int i = 0; i < layer.joints.length; ++i) {
            layer.joints[i] = SpringJoint.read(binaryReader, bodies, pool);
        }
        layer.landscape = ContactManager.read(binaryReader);
        final Contact[] records = new Contact[binaryReader.readCount()];
        for (int i = 0; i < records.length; ++i) {
            records[i] = Contact.read(binaryReader, layer, pool);
        }
        layer.records = records;
        return layer;
    }

    /**
     * One step: gravity, contacts with the landscape (swept in order of minX) and between bodies,
     * the joints, impulses over the arbiters and joints, then places and angles moved on.
     */
    public final void update() {
        final long dt = GameLayer.TIME_STEP;
        for (int i = 0; i < this.bodies.length; ++i) {
            final Body body = this.bodies[i];
            if (body.isMoving()) {
                body.velocity.y += (int) (GameLayer.GRAVITY * dt >> 12);
                body.moved();
            }
        }
        // insertion sort, as the order changes little from step to step
        for (int i = 1; i < this.order.length; ++i) {
            final Body body = this.order[i];
            int j;
            for (j = i - 1; j >= 0 && this.order[j].minX > body.minX; --j) {
                this.order[j + 1] = this.order[j];
            }
            this.order[j + 1] = body;
        }
        this.contactCount = 0;
        this.landscape.clearActive();
        for (int i = 0; i < this.order.length; ++i) {
            if (this.order[i].isMoving()) {
                this.landscape.collectContacts(this, this.order[i]);
            }
        }
        this.landscape.compact();
        this.collideBodies();
        for (int i = 0; i < this.joints.length; ++i) {
            this.joints[i].step(dt);
        }
        for (int i = 0; i < this.contactCount; ++i) {
            this.contacts[i].prepare(dt);
        }
        for (int i = 0; i < this.contactCount; ++i) {
            this.contacts[i].warmStart();
        }
        // joints first and the landscape's arbiters (at the front of the list) last, so a pass
        // ends with nothing pushed into the landscape
        for (int k = 0; k < GameLayer.ITERATIONS; ++k) {
            boolean settled = true;
            for (int i = 0; i < this.joints.length; ++i) {
                settled &= this.joints[i].solve(dt);
            }
            int largest = 0;
            for (int i = this.contactCount - 1; i >= 0; --i) {
                largest = Math.max(largest, this.contacts[i].solve());
            }
            if (settled && largest == 0) {
                break;
            }
        }
        for (int i = 0; i < this.bodies.length; ++i) {
            final Body body = this.bodies[i];
            if (body.isMoving()) {
                // what the impulses leave of a body at rest is dropped, so it doesn't creep
                if (Math.abs(body.velocity.x) < GameLayer.REST && Math.abs(body.velocity.y) < GameLayer.REST && Math.abs(body.angularVelocity) < GameLayer.REST_TURN) {
                    body.velocity.x = 0;
                    body.velocity.y = 0;
                    body.angularVelocity = 0L;
                }
                body.integrate(dt);
            }
        }
        // clears the touching mark for the next step's sweep
        for (int i = 0; i < this.contactCount; ++i) {
            this.contacts[i].pooled = false;
        }
    }

    /**
     * Makes this step's arbiters between bodies whose bounds meet, skipping inactive bodies, pairs
     * that can't move and pairs sharing a mask bit. An arbiter from the last step is reused for the
     * same children; those not reused go to the pool.
     */
    private void collideBodies() {
        int nextCount = 0;
        for (int i = 0; i < this.order.length; ++i) {
            final Body first = this.order[i];
            if (!first.awake) {
                continue;
            }
            for (int j = i + 1; j < this.order.length && this.order[j].minX <= first.maxX; ++j) {
                final Body second = this.order[j];
                if (!second.awake || (first.mask & second.mask) != 0 || (!first.isMoving() && !second.isMoving())
                        || first.minY > second.maxY || second.minY > first.maxY) {
                    continue;
                }
                final Body a = (first.index < second.index) ? first : second;
                final Body b = (a == first) ? second : first;
                final int childrenA = (a.shape instanceof CompositeShape) ? ((CompositeShape) a.shape).getChildCount() : 1;
                final int childrenB = (b.shape instanceof CompositeShape) ? ((CompositeShape) b.shape).getChildCount() : 1;
                for (int ca = 0; ca < childrenA; ++ca) {
                    for (int cb = 0; cb < childrenB; ++cb) {
                        Arbiter old = null;
                        for (int k = 0; k < this.pairCount; ++k) {
                            final Arbiter pair = this.pairs[k];
                            if (pair != null && pair.bodyA == a && pair.bodyB == b && pair.indexA == ca && pair.indexB == cb) {
                                old = pair;
                                this.pairs[k] = null;
                                break;
                            }
                        }
                        final Arbiter arbiter = ArbiterFactory.create(a, ca, b, cb, old);
                        if (arbiter == null) {
                            if (old != null) {
                                GameLayer.release(old);
                            }
                            continue;
                        }
                        this.nextPairs = GameLayer.grow(this.nextPairs, nextCount);
                        this.nextPairs[nextCount++] = arbiter;
                        this.contacts = GameLayer.grow(this.contacts, this.contactCount);
                        this.contacts[this.contactCount++] = arbiter;
                    }
                }
            }
        }
        this.dropPairs();
        final Arbiter[] swap = this.pairs;
        this.pairs = this.nextPairs;
        this.nextPairs = swap;
        this.pairCount = nextCount;
    }

    /**
     * Gives the kept arbiters between bodies back to the pool.
     */
    private void dropPairs() {
        for (int k = 0; k < this.pairCount; ++k) {
            if (this.pairs[k] != null) {
                GameLayer.release(this.pairs[k]);
                this.pairs[k] = null;
            }
        }
        this.pairCount = 0;
    }

    private static void release(final Arbiter arbiter) {
        if (GameLayer.poolSize < GameLayer.arbiterPool.length) {
            GameLayer.arbiterPool[GameLayer.poolSize++] = arbiter;
            arbiter.pooled = true;
        }
    }

    public final Body[] getBodies() {
        return this.bodies;
    }

    public final int getBodyCount() {
        return this.bodies.length;
    }

    public final Joint[] getJoints() {
        return this.joints;
    }

    public final int getJointCount() {
        return this.joints.length;
    }

    public final ContactManager getContacts() {
        return this.landscape;
    }

    public final ShapeTable getShapeTable() {
        return this.shapeTable;
    }

    /**
     * Drops the contacts kept between steps (their arbiters go to the pool), so the next step
     * starts without them.
     */
    public void reset() {
        // every kept landscape arbiter is unmarked between steps, so compact releases them all
        this.landscape.compact();
        this.dropPairs();
        this.contactCount = 0;
    }

    /**
     * Draws the landscape segments and the bodies' outlines (circles as circles) in the current
     * colour.
     */
    public void paint(final Graphics graphics) {
        final ContactManager landscape = this.landscape;
        for (int i = 0; i < landscape.getCount(); ++i) {
            graphics.drawLine(landscape.getPointA(i).getX(), landscape.getPointA(i).getY(), landscape.getPointB(i).getX(), landscape.getPointB(i).getY());
        }
        for (int i = 0; i < this.bodies.length; ++i) {
            final Shape shape = this.bodies[i].shape;
            final Point[] vertices = this.bodies[i].getVertices();
            final int children = (shape instanceof CompositeShape) ? ((CompositeShape) shape).getChildCount() : 1;
            for (int c = 0; c < children; ++c) {
                final Shape piece = (shape instanceof CompositeShape) ? ((CompositeShape) shape).children[c] : shape;
                final int offset = (shape instanceof CompositeShape) ? ((CompositeShape) shape).pointOffsets[c] : 0;
                if (piece.points.length == 1) {
                    final int r = piece.boundary >> 12;
                    graphics.drawArc(vertices[offset].getX() - r, vertices[offset].getY() - r, 2 * r, 2 * r, 0, 360);
                }
                for (int k = 0; k + 1 < piece.indexCount; k += 2) {
                    final Point a = vertices[offset + piece.indices[k]];
                    final Point b = vertices[offset + piece.indices[k + 1]];
                    graphics.drawLine(a.getX(), a.getY(), b.getX(), b.getY());
                }
            }
        }
    }

    /**
     * Gives the array, or a copy twice as long when index n is past its end.
     */
    static Point[] grow(final Point[] array, final int n) {
        if (n < array.length) {
            return array;
        }
        final Point[] larger = new Point[Math.max(2 * array.length, n + 1)];
        System.arraycopy(array, 0, larger, 0, array.length);
        return larger;
    }

    static short[] grow(final short[] array, final int n) {
        if (n < array.length) {
            return array;
        }
        final short[] larger = new short[Math.max(2 * array.length, n + 1)];
        System.arraycopy(array, 0, larger, 0, array.length);
        return larger;
    }

    static int[] grow(final int[] array, final int n) {
        if (n < array.length) {
            return array;
        }
        final int[] larger = new int[Math.max(2 * array.length, n + 1)];
        System.arraycopy(array, 0, larger, 0, array.length);
        return larger;
    }

    static Arbiter[] grow(final Arbiter[] array, final int n) {
        if (n < array.length) {
            return array;
        }
        final Arbiter[] larger = new Arbiter[Math.max(2 * array.length, n + 1)];
        System.arraycopy(array, 0, larger, 0, array.length);
        return larger;
    }

    /**
     * Moves the entries other than -1 to the front, in order; gives how many there are.
     */
    static int compactIndices(final int[] array, final int n) {
        int kept = 0;
        for (int i = 0; i < n; ++i) {
            if (array[i] != -1) {
                array[kept++] = array[i];
            }
        }
        return kept;
    }
}
