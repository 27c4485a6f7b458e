package unnamed;

/**
 * Thrown when JSON text cannot be read. The message ends with where in the text the reader stood.
 */
public final class ParseException extends Exception {

    public ParseException(final String message) {
        super(message);
    }
}
