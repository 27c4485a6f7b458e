package unnamed;

/**
 * The user-data slot attached to a record that has an extra block: acquire gives a new slot,
 * copy gives a slot for a copied record.
 */
public final class Pool {

    public final Pool acquire() {
        return new Pool();
    }

    public final Pool copy() {
        return new Pool();
    }
}
