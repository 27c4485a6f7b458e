package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a level in the .phy format that GameLayer.load reads. Places, lengths and radii are given
 * in whole pixels (written as 12-bit fixed point); masses and stiffness in 12-bit fixed point
 * (4096 = 1); angles in 24-bit radians. Each adding method gives the new item's index. The
 * sections are written in the format's order whatever order the calls come in.
 */
public final class LevelWriter {

    /** Body flags. */
    public static final int STATIC = 1;
    public static final int STOPPED = 2;
    public static final int INACTIVE = 4;
    public static final int FIXED_ANGLE = 8;
    /** Segment flags, for points given left to right. */
    public static final int TWO_SIDED = 0;
    public static final int UPPER = 1;
    public static final int LOWER = 2;

    private final int version;
    private final Section shapes = new Section();
    private final Section bodies = new Section();
    private final Section joints = new Section();
    private final Section segments = new Section();
    private final Section records = new Section();

    /** A writer of format version 0x0800, as the game's files use. */
    public LevelWriter() {
        this(0x0800);
    }

    public LevelWriter(final int version) {
        this.version = version;
    }

    /** A convex polygon (3 or more points) or segment (2 points), points x0, y0, x1, y1, ... in pixels around the body's place. */
    public int polygon(final int id, final int mass, final int[] xy) {
        return this.shape(id, 0, mass, xy);
    }

    /** A circle of the given radius (pixels) centred on the body's place. */
    public int circle(final int id, final int mass, final int radius) {
        return this.shape(id, radius, mass, new int[] { 0, 0 });
    }

    /** A plain shape: radius in pixels (0 for a polygon), points in pixels. */
    public int shape(final int id, final int radius, final int mass, final int[] xy) {
        final DataOutputStream out = this.shapes.next();
        write(out, 0);
        this.plainShape(out, id, radius, mass, xy);
        return this.shapes.count - 1;
    }

    /** A composite of shapes already added; its mass and inertia are its children's sums. */
    public int composite(final int id, final int[] children) {
        final DataOutputStream out = this.shapes.next();
        write(out, 1);
        write(out, children.length);
        for (int i = 0; i < children.length; ++i) {
            write(out, children[i]);
        }
        writeShort(out, 0);
        write(out, id);
        return this.shapes.count - 1;
    }

    /** A body of a shape at (x, y) pixels, angle in 24-bit radians, flags (STATIC etc.), mask byte. */
    public int body(final int shape, final int x, final int y, final int angle, final int flags, final int mask) {
        this.writeBody(this.bodies.next(), shape, x, y, angle, flags, mask);
        return this.bodies.count - 1;
    }

    /** A spring from anchor (ax, ay) on bodyA to (bx, by) on bodyB (pixels, in each body's frame); stiffness 0 holds the length rigidly. */
    public int spring(final int bodyA, final int ax, final int ay, final int bodyB, final int bx, final int by, final int restLength, final int stiffness) {
        final DataOutputStream out = this.joints.next();
        write(out, bodyA);
        writeInt(out, ax << 12);
        writeInt(out, ay << 12);
        write(out, bodyB);
        writeInt(out, bx << 12);
        writeInt(out, by << 12);
        writeInt(out, restLength << 12);
        writeInt(out, stiffness);
        this.extra(out);
        return this.joints.count - 1;
    }

    /** A landscape segment in pixels with a flag (TWO_SIDED, UPPER or LOWER). */
    public int segment(final int x0, final int y0, final int x1, final int y1, final int flag) {
        final DataOutputStream out = this.segments.next();
        writeInt(out, x0 << 12);
        writeInt(out, y0 << 12);
        writeInt(out, x1 << 12);
        writeInt(out, y1 << 12);
        write(out, flag);
        return this.segments.count - 1;
    }

    /** A record; body, shape and joint are indices or 255 for none, the four values are raw. */
    public int record(final int type, final boolean enabled, final int body, final int shape, final int joint, final int left, final int top, final int right, final int bottom) {
        return this.record(type, enabled, body, shape, joint, left, top, right, bottom, null);
    }

    /** A type 5 record, which carries a body given as {shape, x, y, angle, flags, mask}. */
    public int record(final boolean enabled, final int body, final int shape, final int joint, final int left, final int top, final int right, final int bottom, final int[] carried) {
        return this.record(5, enabled, body, shape, joint, left, top, right, bottom, carried);
    }

    private int record(final int type, final boolean enabled, final int body, final int shape, final int joint, final int left, final int top, final int right, final int bottom, final int[] carried) {
        final DataOutputStream out = this.records.next();
        write(out, type);
        if ((this.version & 0xFF00) < 1024) {
            write(out, 0);
        } else {
            write(out, enabled ? 1 : 0);
        }
        write(out, body);
        write(out, shape);
        if ((this.version & 0xFF00) >= 1024) {
            write(out, joint);
        }
        writeInt(out, left);
        writeInt(out, top);
        writeInt(out, right);
        writeInt(out, bottom);
        if (type == 5) {
            this.writeBody(out, carried[0], carried[1], carried[2], carried[3], carried[4], carried[5]);
        }
        this.extra(out);
        return this.records.count - 1;
    }

    /** The whole file. */
    public byte[] toBytes() {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);
        writeShort(out, this.version);
        this.shapes.writeTo(out);
        this.bodies.writeTo(out);
        this.joints.writeTo(out);
        this.segments.writeTo(out);
        this.plainShape(out, 0, 0, 0, new int[0]);
        this.records.writeTo(out);
        return bytes.toByteArray();
    }

    /** Writes the file to the given path. */
    public void save(final File file) throws IOException {
        file.getParentFile().mkdirs();
        final FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(this.toBytes());
        } finally {
            out.close();
        }
    }

    /** Writes the file at the root of the test classpath, so new BinaryReader("/" + name) reads it. */
    public void save(final String name) throws IOException {
        this.save(new File(LevelWriter.class.getResource("/").getPath(), name));
    }

    private void plainShape(final DataOutputStream out, final int id, final int radius, final int mass, final int[] xy) {
        write(out, id);
        writeInt(out, radius << 12);
        writeShort(out, xy.length / 2);
        for (int i = 0; i < xy.length; ++i) {
            writeInt(out, xy[i] << 12);
        }
        writeInt(out, mass);
        this.extra(out);
    }

    private void writeBody(final DataOutputStream out, final int shape, final int x, final int y, final int angle, final int flags, final int mask) {
        write(out, shape);
        writeInt(out, x << 12);
        writeInt(out, y << 12);
        writeInt(out, angle);
        write(out, flags);
        write(out, mask);
        this.extra(out);
    }

    private void extra(final DataOutputStream out) {
        if (this.version > 1792) {
            writeShort(out, 0);
        }
    }

    private static void write(final DataOutputStream out, final int value) {
        try {
            out.writeByte(value);
        } catch (IOException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    private static void writeShort(final DataOutputStream out, final int value) {
        try {
            out.writeShort(value);
        } catch (IOException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    private static void writeInt(final DataOutputStream out, final int value) {
        try {
            out.writeInt(value);
        } catch (IOException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    /** One section's items, counted. */
    private static final class Section {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(this.bytes);
        int count;

        DataOutputStream next() {
            ++this.count;
            return this.out;
        }

        void writeTo(final DataOutputStream target) {
            writeShort(target, this.count);
            try {
                this.bytes.writeTo(target);
            } catch (IOException e) {
                throw new IllegalStateException(e.toString());
            }
        }
    }
}
