package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads a level resource, big-endian. The header is a u16 format version, which getVersion gives.
 */
public final class BinaryReader {

    private final DataInputStream input;
    private final int version;

    public BinaryReader(final String path) {
        this.input = new DataInputStream(this.getClass().getResourceAsStream(path));
        this.version = this.readCount();
    }

    /** A u8, 0..255. */
    public final int readByte() {
        try {
            return this.input.readUnsignedByte();
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    /** An s32. */
    public final int readInt() {
        try {
            return this.input.readInt();
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    /** Two s32, x then y. */
    public final Point readPoint() {
        final int x = this.readInt();
        return new Point(x, this.readInt());
    }

    /** A u16. */
    public final int readCount() {
        try {
            return this.input.readUnsignedShort();
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    /** Skips an extra block: a u16 length and that many bytes. */
    public final void skipExtra() {
        for (int length = this.readCount(); length > 0; --length) {
            this.readByte();
        }
    }

    /** The file's format version (reads nothing). */
    public final int getVersion() {
        return this.version;
    }
}
