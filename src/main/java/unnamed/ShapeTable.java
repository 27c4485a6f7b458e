package unnamed;

import java.util.Vector;

/**
 * The shapes of a level, in file order; bodies, records and composite shapes refer to them by
 * index.
 */
public final class ShapeTable {

    private final Vector shapes = new Vector();

    public final Vector getShapes() {
        return this.shapes;
    }
}
