/*
 * Builds one shape out of previously read child shapes by joining their points into a single array
 * and tracking where each child's points start. read picks the children by byte index from a shape
 * list, and the constructor merges their points and sums their boundaries. buildIndex and
 * computeMass later fold the children's index lists and mass values into this shape, so the
 * children must have their own indices and mass set before either runs.
 */
package unnamed;

import java.util.Vector;

public final class CompositeShape extends Shape {

    protected Shape[] children;
    /**
     * pointOffsets[i] is where child i's points begin in the merged points array. The extra last
     * slot holds the total, so children with 3 and 4 points give {0, 3, 7}.
     */
    protected int[] pointOffsets;
    /**
     * cumulativeCounts[i] is the number of index pairs before child i; buildIndex fills it.
     */
    protected int[] cumulativeCounts;

    private CompositeShape(final Vector vector) {
        this.children = new Shape[vector.size()];
        this.pointOffsets = new int[vector.size() + 1];
        this.cumulativeCounts = new int[vector.size() + 1];
        int pointCount = 0;
        int boundaryTotal = 0;
        for (int i = 0; i < vector.size(); ++i) {
            this.children[i] = (Shape) vector.elementAt(i);
            this.pointOffsets[i] = pointCount;
            pointCount += this.children[i].points.length;
            boundaryTotal += this.children[i].boundary;
        }
        // The closing entry means pointOffsets[i+1] - pointOffsets[i] gives child i's point count
        // for every child, the last one included.
        this.pointOffsets[vector.size()] = pointCount;
        this.points = new Point[pointCount];
        int pos = 0;
        for (int j = 0; j < vector.size(); ++j) {
            for (int k = 0; k < this.children[j].points.length; ++k) {
                this.points[pos++] = this.children[j].points[k];
            }
        }
        this.computeBounds();
        this.setBoundary(boundaryTotal);
    }

    public final int getChildCount() {
        return this.children.length;
    }

    @Override
    final void buildIndex() {
        int total = 0;
        for (int i = 0; i < this.children.length; ++i) {
            total += this.children[i].indexCount;
        }
        this.indexCount = total;
        this.indices = new int[total];
        int pos = 0;
        for (int j = 0; j < this.children.length; ++j) {
            // Counts are halved because indices come in pairs, so children with 6 and 8 indices
            // give cumulativeCounts {0, 3, 7}.
            this.cumulativeCounts[j] = pos / 2;
            for (int k = 0; k < this.children[j].indexCount; ++k) {
                // Each child index is shifted by that child's point offset so it addresses the
                // merged array; index 2 of a child at offset 3 becomes 5.
                this.indices[pos++] = this.pointOffsets[j] + this.children[j].indices[k];
            }
        }
        this.cumulativeCounts[this.children.length] = pos / 2;
    }

    @Override
    final void computeMass() {
        this.mass = 0L;
        this.inertia = 0L;
        for (int i = 0; i < this.children.length; ++i) {
            this.mass += this.children[i].mass;
            this.inertia += this.children[i].inertia;
        }
        // A zero inertia maps to the largest int instead of dividing; otherwise the result is
        // 0x1000000000 / inertia, so an inertia of 0x1000000 gives 4096.
        this.inverseInertia = ((this.inertia == 0L) ? 2147483647L : (0x1000000000L / this.inertia));
    }

    public static CompositeShape read(final BinaryReader binaryReader, final Pool pool, final Vector vector) {
        final int childCount = binaryReader.readByte();
        final Vector children = new Vector();
        for (int i = 0; i < childCount; ++i) {
            // Each byte indexes the list of shapes already read, so every child has to appear
            // earlier in the stream.
            children.addElement(vector.elementAt(binaryReader.readByte()));
        }
        final CompositeShape compositeShape = new CompositeShape(children);
        binaryReader.skipExtra();
        return compositeShape;
    }
}
