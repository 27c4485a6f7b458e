package unnamed;

/**
 * Moving points for ContactManager.query: point i goes from (limitA[i], paramA[i]) to
 * (limitB[i], paramB[i]) (12-bit) and is tested while weights[i] is above 0. The points must come
 * in order of x. hits[i] keeps the crossing with a landscape segment nearest point i's start, or
 * null while it crosses none.
 */
public final class ContactQuery {

    int size;
    int[] limitA;
    int[] paramA;
    int[] limitB;
    int[] paramB;
    int[] weights;
    Point[] hits;

    public ContactQuery(final int size) {
        this.size = size;
        this.limitA = new int[size];
        this.paramA = new int[size];
        this.limitB = new int[size];
        this.paramB = new int[size];
        this.weights = new int[size];
        this.hits = new Point[size];
    }

    /** Keeps the crossing if it is the first for the point or nearer its start than the one kept. */
    final void report(final Point hit, final int index) {
        if (this.hits[index] == null || this.distance(hit, index) < this.distance(this.hits[index], index)) {
            this.hits[index] = hit;
        }
    }

    private long distance(final Point hit, final int index) {
        final long dx = hit.x - this.limitA[index];
        final long dy = hit.y - this.paramA[index];
        return dx * dx + dy * dy;
    }
}
