/*
 * Keeps a fixed set of line segments sorted by the x of their left endpoint and finds which ones a
 * body may touch by sweeping along x. Segments come from read or add, each stored as a left point
 * in pointsA, a right point in pointsB and a flag. collectContacts keeps a cursor and an active
 * list between calls, so later bodies reuse earlier sweep progress until clearActive resets it. It
 * appends each arbiter built by ArbiterFactory to the game layer's contacts. A separate arbiter
 * list is handled by addArbiter, findArbiter and compact, and every segment is treated as
 * belonging to rootBody.
 */
package unnamed;

public final class ContactManager {

    /**
     * Number of live segments; the three parallel arrays may be longer.
     */
    protected int count;
    protected Point[] pointsA;
    protected Point[] pointsB;
    protected short[] flags;
    /**
     * Sweep cursor: the next segment, in pointsA order, not yet added to the active list or
     * skipped.
     */
    private int startIndex;
    /**
     * Indices of segments that overlap the current x range; -1 marks a free slot.
     */
    private int[] activeList;
    /**
     * Used length of activeList, free slots included.
     */
    private int activeCount;
    /**
     * Number of entries in activeList that are not free.
     */
    private int activeSize;
    private int arbiterCount;
    private Arbiter[] arbiters;
    private Body rootBody;
    private Shape shapes;

    public ContactManager() {
        this.count = 0;
        this.pointsA = new Point[128];
        this.pointsB = new Point[128];
        this.flags = new short[128];
        this.startIndex = 0;
        this.activeList = new int[32];
        this.activeCount = 0;
        this.activeSize = 0;
        this.arbiterCount = 0;
        this.arbiters = new Arbiter[32];
        this.shapes = new Shape(new Point[0]);
        this.rootBody = new Body(0, 0, this.shapes, false);
    }

    /**
     * Copies only the segments, their flags and the shape offsets, duplicating each point;
     * arbiters and sweep state start empty. A null source gives the same empty manager as the
     * default constructor.
     */
    public ContactManager(final ContactManager contactTable) {
        this.count = 0;
        this.pointsA = new Point[128];
        this.pointsB = new Point[128];
        this.flags = new short[128];
        this.startIndex = 0;
        this.activeList = new int[32];
        this.activeCount = 0;
        this.activeSize = 0;
        this.arbiterCount = 0;
        this.arbiters = new Arbiter[32];
        this.shapes = new Shape(new Point[0]);
        this.rootBody = new Body(0, 0, this.shapes, false);
        if (contactTable == null) {
            return;
        }
        this.shapes.offsetX = contactTable.shapes.offsetX;
        this.shapes.offsetY = contactTable.shapes.offsetY;
        this.count = contactTable.count;
        // Capacity stays at least 128, so a small copy still matches the default size.
        this.pointsA = new Point[Math.max(128, this.count)];
        this.pointsB = new Point[Math.max(128, this.count)];
        this.flags = new short[Math.max(128, this.count)];
        for (int i = 0; i < this.count; ++i) {
            this.pointsA[i] = new Point(contactTable.pointsA[i]);
            this.pointsB[i] = new Point(contactTable.pointsB[i]);
            this.flags[i] = contactTable.flags[i];
        }
    }

    public static ContactManager read(final BinaryReader binaryReader) {
        final ContactManager contactTable = new ContactManager();
        for (int total = binaryReader.readCount(), i = 0; i < total; ++i) {
            contactTable.add(binaryReader.readPoint(), binaryReader.readPoint(), (short) binaryReader.readByte());
        }
        // rootBody is rebuilt because the one made in the constructor wraps the empty placeholder
        // shape.
        contactTable.shapes = Shape.read(binaryReader, null);
        contactTable.rootBody = new Body(0, 0, contactTable.shapes, false);
        return contactTable;
    }

    /**
     * Stores a segment with its endpoints ordered by x, then re-sorts all segments by pointsA x
     * with an insertion sort. The sort is stable, so segments with equal left x keep the order
     * they were added in.
     */
    public final void add(final Point point, final Point point2, final short value) {
        // For (5,0) and (2,0) with flag 2, pointA is (2,0), pointB is (5,0) and the stored flag
        // becomes 1. When the two x values are equal, the arguments are also treated as swapped.
        final Point pointA = (point.x < point2.x) ? point : point2;
        final Point pointB = (point.x < point2.x) ? point2 : point;
        // a non-zero flag is flipped when the points were swapped into order
        final short type = (point2.x <= point.x & value != 0) ? ((value == 2) ? ((short) 1) : ((short) 2)) : value;
        this.pointsA = GameLayer.grow(this.pointsA, this.count);
        this.pointsB = GameLayer.grow(this.pointsB, this.count);
        this.flags = GameLayer.grow(this.flags, this.count);
        this.pointsA[this.count] = pointA;
        this.pointsB[this.count] = pointB;
        this.flags[this.count] = type;
        ++this.count;
        for (int i = 1; i < this.count; ++i) {
            final Point pointA2 = this.pointsA[i];
            final Point pointB2 = this.pointsB[i];
            final short flag2 = this.flags[i];
            int j;
            for (j = i - 1; j >= 0 && this.pointsA[j].x > pointA2.x; --j) {
                this.pointsA[j + 1] = this.pointsA[j];
                this.pointsB[j + 1] = this.pointsB[j];
                this.flags[j + 1] = this.flags[j];
            }
            this.pointsA[j + 1] = pointA2;
            this.pointsB[j + 1] = pointB2;
            this.flags[j + 1] = flag2;
        }
    }

    /**
     * Resets the sweep, so the next collectContacts starts from the first segment with an empty
     * active list.
     */
    protected final void clearActive() {
        this.startIndex = 0;
        this.activeList = new int[32];
        this.activeCount = 0;
        this.activeSize = 0;
    }

    /**
     * Gathers contacts for one body, but only if it is awake and its mask shares no bit with
     * rootBody's. Segments whose right x lies left of body.minX are dropped from the active list,
     * and new segments whose left x is below body.maxX are added. Each active segment whose y
     * range overlaps the body's then gets an arbiter attempt.
     */
    protected final void collectContacts(final GameLayer gameLayer, final Body body) {
        if (!body.awake) {
            return;
        }
        if ((body.mask & this.rootBody.mask) != 0x0) {
            return;
        }
        for (int i = 0; i < this.activeCount; ++i) {
            // Freed slots are marked -1 and reused rather than shifted, so activeCount does not
            // shrink here.
            if (this.activeList[i] != -1 && this.pointsB[this.activeList[i]].x < body.minX) {
                --this.activeSize;
                this.activeList[i] = -1;
            }
        }
        // j carries across segments within this call, so the search for a free slot resumes after
        // the last slot filled instead of starting again at zero.
        int j = 0;
        while (this.startIndex < this.count && this.pointsA[this.startIndex].x < body.maxX) {
            // A segment that ends left of the body is passed over for good, because startIndex
            // never moves back until clearActive.
            if (this.pointsB[this.startIndex].x < body.minX) {
                ++this.startIndex;
            } else {
                boolean b = true;
                while (j < this.activeCount) {
                    if (this.activeList[j] == -1) {
                        this.activeList[j] = this.startIndex;
                        ++this.activeSize;
                        b = false;
                        break;
                    }
                    ++j;
                }
                if (b) {
                    this.activeList = GameLayer.grow(this.activeList, this.activeCount);
                    this.activeList[this.activeCount++] = this.startIndex;
                    ++this.activeSize;
                }
                // When free slots make up more than half of the used length, compaction runs and
                // returns the new used length; for example, 9 used slots with 4 live ones trigger
                // it.
                if (this.activeCount > this.activeSize << 1) {
                    this.activeCount = GameLayer.compactIndices(this.activeList, this.activeCount);
                }
                ++this.startIndex;
            }
        }
        for (int k = 0; k < this.activeCount; ++k) {
            // Skips free slots, and skips segments whose y span, taken between the two endpoints
            // in either order, lies wholly above or below the body.
            if (this.activeList[k] < 0 || body.minY > Math.max(this.pointsB[this.activeList[k]].y, this.pointsA[this.activeList[k]].y) || Math.min(this.pointsA[this.activeList[k]].y, this.pointsB[this.activeList[k]].y) > body.maxY) {
                continue;
            }
            final int index = this.activeList[k];
            Arbiter arbiter;
            // A composite body is tested child by child, so one segment can give one arbiter per
            // child.
            if (body.shape instanceof CompositeShape) {
                for (int childCount = ((CompositeShape) body.shape).getChildCount(), l = 0; l < childCount; ++l) {
                    if ((arbiter = ArbiterFactory.create(body, l, this, index)) != null) {
                        gameLayer.contacts = GameLayer.grow(gameLayer.contacts, gameLayer.contactCount);
                        gameLayer.contacts[gameLayer.contactCount] = arbiter;
                        ++gameLayer.contactCount;
                    }
                }
            } else if ((arbiter = ArbiterFactory.create(body, this, index)) != null) {
                gameLayer.contacts = GameLayer.grow(gameLayer.contacts, gameLayer.contactCount);
                gameLayer.contacts[gameLayer.contactCount] = arbiter;
                ++gameLayer.contactCount;
            }
        }
    }

    /**
     * Non-null arbiters not yet flagged pooled go to the shared pool while it has room, and are
     * cleared from this list either way; arbiters already flagged pooled stay. The survivors are
     * then packed to the front by two indices moving inward. For [A, null, B, null, C], C moves
     * into slot 1, trailing nulls are trimmed, and the list becomes [A, C, B] with arbiterCount 3.
     */
    protected final void compact() {
        for (int i = 0; i < this.arbiterCount; ++i) {
            if (this.arbiters[i] != null && !this.arbiters[i].pooled) {
                if (GameLayer.poolSize < GameLayer.arbiterPool.length) {
                    GameLayer.arbiterPool[GameLayer.poolSize++] = this.arbiters[i];
                    this.arbiters[i].pooled = true;
                }
                this.arbiters[i] = null;
            }
        }
        int newCount = this.arbiterCount;
        int low = 0;
        int high = this.arbiterCount - 1;
        // move the remaining arbiters from the end into the empty slots at the front
        while (low < high) {
            while (this.arbiters[low] != null && low < high) {
                ++low;
            }
            while (this.arbiters[high] == null && low < high) {
                --high;
            }
            if (low < high) {
                this.arbiters[low] = this.arbiters[high];
                this.arbiters[high] = null;
                newCount = high;
            }
            --high;
        }
        // The packing loop can leave nulls just below newCount, so trailing empty slots are
        // trimmed here.
        while (newCount > 0 && this.arbiters[newCount - 1] == null) {
            --newCount;
        }
        this.arbiterCount = newCount;
    }

    protected final void addArbiter(final Arbiter arbiter) {
        this.arbiters = GameLayer.grow(this.arbiters, this.arbiterCount);
        this.arbiters[this.arbiterCount] = arbiter;
        ++this.arbiterCount;
    }

    public final void getPoints(final Point[] array, final Arbiter arbiter) {
        // Takes the segment index from whichever side of the arbiter belongs to rootBody.
        final int index = (arbiter.bodyA == this.rootBody) ? arbiter.indexA : arbiter.indexB;
        array[0] = this.pointsA[index];
        array[1] = this.pointsB[index];
    }

    /**
     * Finds an arbiter between other and a segment, whichever side other was stored on; returns
     * null when none matches.
     */
    protected final Arbiter findArbiter(final Body other, final int index, final int otherIndex) {
        for (int i = 0; i < this.arbiterCount; ++i) {
            final Arbiter arbiter = this.arbiters[i];
            if (!(arbiter == null) && ((arbiter.bodyA == other && index == arbiter.indexA && otherIndex == arbiter.indexB) || (arbiter.bodyB == other && index == arbiter.indexB && otherIndex == arbiter.indexA))) {
                return this.arbiters[i];
            }
        }
        return null;
    }

    /**
     * Goes through the segments in left-x order. start skips query entries with non-positive
     * weight or with both limits left of the segment's left x; since left x only grows, skipped
     * entries stay skipped. The inner loop then tests entries from start on and stops at the first
     * weighted entry whose limits both lie at or beyond the segment's right x. Each hit
     * ArbiterFactory returns is reported with its entry index.
     */
    public final void query(final ContactQuery contactQuery) {
        int start = 0;
        for (int i = 0; i < this.count; ++i) {
            while (start < contactQuery.size && (contactQuery.weights[start] <= 0 || (this.pointsA[i].x > contactQuery.limitA[start] && this.pointsA[i].x > contactQuery.limitB[start]))) {
                ++start;
            }
            for (int j = start; j < contactQuery.size && (contactQuery.weights[j] <= 0 || this.pointsB[i].x > contactQuery.limitA[j] || this.pointsB[i].x > contactQuery.limitB[j]); ++j) {
                final Point hit;
                if (contactQuery.weights[j] > 0 && (hit = ArbiterFactory.create(this, i, contactQuery.limitA[j], contactQuery.paramA[j], contactQuery.limitB[j], contactQuery.paramB[j])) != null) {
                    contactQuery.report(hit, j);
                }
            }
        }
    }

    public final Body getRootBody() {
        return this.rootBody;
    }

    public final int getCount() {
        return this.count;
    }

    public final Point getPointA(final int index) {
        return this.pointsA[index];
    }

    public final Point getPointB(final int index) {
        return this.pointsB[index];
    }
}
