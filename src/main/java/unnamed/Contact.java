/*
 * Holds one contact record read from a level stream: a type, four bounds, optional references to a
 * body, a shape and a joint, and type-specific user data. read resolves the stored byte references
 * against the game layer's bodies, shape table and joints. remap clones a record and points its
 * body references at a new body array by index. The enabled flag decides whether a point list
 * exists.
 */
package unnamed;

import java.util.Vector;

public final class Contact {

    int slot1;
    private int type;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private Object userData;
    private Body bodyA;
    private Shape shape;
    private Joint joint;
    private boolean enabled;
    private Pool extra;
    private Vector points;
    private static Transform sharedPool;
    private static Point tempA;
    private static Point tempB;

    /**
     * Used only by read, which fills the remaining fields from the stream.
     */
    private Contact(final int type) {
        this.slot1 = -1;
        this.enabled = false;
        this.points = null;
        this.extra = null;
        this.type = type;
    }

    private Contact(final Body body, final Shape shape, final Joint joint, final int type, final int x, final int y, final int halfWidth,
            final int halfHeight, final Object userData) {
        this.enabled = false;
        this.points = null;
        this.extra = null;
        this.slot1 = -1;
        this.type = type;
        this.userData = userData;
        switch (type) {
            case 1: {
                this.left = 0;
                this.top = 0;
                break;
            }
            case 6: {
                this.left = 0;
                this.top = 0;
                break;
            }
            case 2:
            case 3: {
                this.left = 0;
                this.top = 0;
                break;
            }
            default: {
                this.left = 0;
                this.top = 0;
                this.right = 0;
                this.bottom = 0;
                break;
            }
        }
        this.bodyA = body;
        this.shape = shape;
        this.joint = joint;
    }

    /**
     * Copies a record, replacing bodyA, and user data that is a Body, with the entries at the same
     * index in array. A null array keeps the originals, and a Body with a negative index is kept
     * as is. Pool data is copied, and the point list is recreated empty through setEnabled rather
     * than shared.
     */
    private Contact(final Contact contact, final Body[] array) {
        this(
                (array != null && contact.bodyA != null) ? array[contact.bodyA.index]
                : contact.bodyA,
                contact.shape, contact.joint, contact.type, 0, 0, 0, 0,
                (contact.userData != null && contact.userData instanceof Body && array != null && ((Body) contact.userData).index >= 0) ? array[((Body) contact.userData).index]
                : contact.userData);
        this.left = contact.left;
        this.top = contact.top;
        this.right = contact.right;
        this.bottom = contact.bottom;
        if (contact.extra != null) {
            this.extra = contact.extra.copy();
        }
        this.setEnabled(contact.enabled);
    }

    public final Contact remap(final Body[] array) {
        return new Contact(this, array);
    }

    /**
     * Reads the type, a header that depends on the version, up to three byte references where 255
     * means none, then four ints for the bounds. Type 5 also carries a serialized body as user
     * data. Streams newer than 1792 have an extra block that is skipped; when a pool is given, a
     * pool entry is taken in its place.
     */
    public static Contact read(final BinaryReader binaryReader, final GameLayer gameLayer,
            final Pool pool) {
        final int type = binaryReader.readByte();
        int version;
        // When the version's high byte is below 1024, one extra byte is skipped. From 1024 up, an
        // enabled byte and a joint reference are present.
        if (((version = binaryReader.getVersion()) & 0xFF00) < 1024) {
            binaryReader.readByte();
        }
        final Contact contact = new Contact(type);
        // Older streams leave the contact disabled, with no point list.
        if ((version & 0xFF00) >= 1024) {
            contact.setEnabled(binaryReader.readByte() > 0);
        }
        int referencedByte;
        if ((referencedByte = binaryReader.readByte()) >= 0 && referencedByte != 255) {
            contact.bodyA = gameLayer.getBodies()[referencedByte];
        }
        int referencedByte2;
        if ((referencedByte2 = binaryReader.readByte()) >= 0 && referencedByte2 != 255) {
            contact.shape = (Shape) gameLayer.getShapeTable().getShapes().elementAt(referencedByte2);
        }
        int referencedByte3;
        // The version test comes first so that no byte is consumed here for older streams.
        if ((version & 0xFF00) >= 1024 && (referencedByte3 = binaryReader.readByte()) >= 0 && referencedByte3 != 255) {
            contact.joint = gameLayer.getJoints()[referencedByte3];
        }
        contact.left = binaryReader.readInt();
        contact.top = binaryReader.readInt();
        contact.right = binaryReader.readInt();
        contact.bottom = binaryReader.readInt();
        if (contact.type == 5) {
            contact.userData = Body.read(binaryReader, gameLayer.getShapeTable().getShapes(), pool);
        }
        if (binaryReader.getVersion() > 1792) {
            binaryReader.skipExtra();
            if (pool != null) {
                contact.extra = pool.acquire();
            }
        }
        return contact;
    }

    /**
     * Assigns and tests in one step. Enabling allocates a new empty vector and discards any
     * earlier points; disabling drops the list.
     */
    private void setEnabled(final boolean enabled) {
        if (this.enabled = enabled) {
            this.points = new Vector();
        } else {
            this.points = null;
        }
    }

    static {
        Contact.sharedPool = new Transform();
        Contact.tempA = new Point();
        Contact.tempB = new Point();
    }
}
