/*
 * Parses a JSON array from a JsonReader into a list of values and writes it back out as text. The
 * parsing constructor adds null for empty slots, accepts ';' as well as ',' between items, and
 * allows a separator just before ']'.
 */
package unnamed;

import java.util.Vector;

public final class JsonArray {

    private Vector items;

    public JsonArray() {
        this.items = new Vector();
    }

    public JsonArray(final JsonReader parser) throws ParseException {
        this();
        // The first character is consumed without a check, so the reader must be positioned at the
        // opening bracket.
        parser.nextNonBlank();
        if (parser.nextNonBlank() == ']') {
            return;
        }
        parser.back();
        while (true) {
            // A separator where a value should be records an empty slot as null, so [,1] holds two
            // items.
            if (parser.nextNonBlank() == ',') {
                parser.back();
                this.items.addElement(null);
            } else {
                parser.back();
                this.items.addElement(parser.readValue());
            }
            switch (parser.nextNonBlank()) {
                case ',':
                case ';': {
                    if (parser.nextNonBlank() == ']') {
                        return;
                    }
                    parser.back();
                    continue;
                }
                case ']': {
                    return;
                }
                default:
                    throw parser.error("Expected a ',' or ']'");
            }
        }
    }

    /**
     * Formats each item with JsonFormatter and puts s between items; an empty array gives an empty
     * string.
     */
    private String join(final String s) throws ParseException {
        final int size = this.items.size();
        final StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < size; ++i) {
            if (i > 0) {
                stringBuffer.append(s);
            }
            stringBuffer.append(JsonFormatter.format(this.items.elementAt(i)));
        }
        return stringBuffer.toString();
    }

    @Override
    public final String toString() {
        try {
            // Any failure while formatting makes toString return null rather than throw.
            return '[' + this.join(",") + ']';
        } catch (Exception ex) {
            return null;
        }
    }
}
