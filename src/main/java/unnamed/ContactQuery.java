package unnamed;

/**
 * Moving points for ContactManager.query: point i goes from (limitA[i], paramA[i]) to
 * (limitB[i], paramB[i]) (12-bit) and is tested while weights[i] is above 0. The points must come
 * in order of x. Each crossing with a landscape segment is passed to report.
 */
public abstract class ContactQuery {

    int size;
    int[] limitA;
    int[] paramA;
    int[] limitB;
    int[] paramB;
    int[] weights;

    protected ContactQuery(final int size) {
        this.size = size;
        this.limitA = new int[size];
        this.paramA = new int[size];
        this.limitB = new int[size];
        this.paramB = new int[size];
        this.weights = new int[size];
    }

    /** Called with the crossing point and the index of the moving point. */
    abstract void report(Point hit, int index);
}
