package unnamed;

/**
 * Reads JSON text one character at a time for JsonArray. The position may stand one past the end
 * after nextNonBlank() has answered 0, so that back() steps back to the end again.
 */
public final class JsonReader {

    private final String text;
    private int position;

    public JsonReader(final String text) {
        this.text = text;
        this.position = 0;
    }

    /**
     * Skips blanks and returns the next character, moving past it; 0 at the end of the text.
     */
    public final char nextNonBlank() {
        final int length = this.text.length();
        while (this.position < length && this.text.charAt(this.position) <= ' ') {
            ++this.position;
        }
        final char c = this.position < length ? this.text.charAt(this.position) : 0;
        ++this.position;
        return c;
    }

    /**
     * Steps back one character.
     */
    public final void back() {
        --this.position;
    }

    /**
     * Reads one value: a string, a nested array, true, false, null or a number (Integer, Long,
     * or Double when it has a fraction or exponent).
     */
    public final Object readValue() throws ParseException {
        final char c = this.nextNonBlank();
        if (c == '"') {
            return this.readString();
        }
        if (c == '[') {
            this.back();
            return new JsonArray(this);
        }
        this.back();
        final int start = this.position;
        final int length = this.text.length();
        while (this.position < length && ",;]".indexOf(this.text.charAt(this.position)) < 0
                && this.text.charAt(this.position) > ' ') {
            ++this.position;
        }
        final String token = this.text.substring(start, this.position);
        if (token.length() == 0) {
            throw this.error("Missing value");
        }
        if (token.equals("true")) {
            return Boolean.TRUE;
        }
        if (token.equals("false")) {
            return Boolean.FALSE;
        }
        if (token.equals("null")) {
            return null;
        }
        final char first = token.charAt(0);
        if (first == '-' || (first >= '0' && first <= '9')) {
            try {
                if (token.indexOf('.') >= 0 || token.indexOf('e') >= 0 || token.indexOf('E') >= 0) {
                    return new Double(Double.parseDouble(token));
                }
                final long value = Long.parseLong(token);
                if (value == (int) value) {
                    return new Integer((int) value);
                }
                return new Long(value);
            } catch (NumberFormatException ex) {
            }
        }
        throw this.error("Bad value " + token);
    }

    /**
     * Reads the rest of a string whose opening quote has been read, resolving its escapes.
     */
    private String readString() throws ParseException {
        final int length = this.text.length();
        final StringBuffer sb = new StringBuffer();
        while (true) {
            if (this.position >= length) {
                throw this.error("Unterminated string");
            }
            char c = this.text.charAt(this.position++);
            if (c == '"') {
                return sb.toString();
            }
            if (c == '\\') {
                if (this.position >= length) {
                    throw this.error("Unterminated string");
                }
                c = this.text.charAt(this.position++);
                switch (c) {
                    case 'b':
                        c = '\b';
                        break;
                    case 't':
                        c = '\t';
                        break;
                    case 'n':
                        c = '\n';
                        break;
                    case 'f':
                        c = '\f';
                        break;
                    case 'r':
                        c = '\r';
                        break;
                    case 'u': {
                        int code = 0;
                        for (int i = 0; i < 4; ++i) {
                            final int digit = this.position < length
                                    ? Character.digit(this.text.charAt(this.position++), 16) : -1;
                            if (digit < 0) {
                                throw this.error("Illegal escape");
                            }
                            code = (code << 4) | digit;
                        }
                        c = (char) code;
                        break;
                    }
                    case '"':
                    case '\\':
                    case '/':
                        break;
                    default:
                        throw this.error("Illegal escape");
                }
            }
            sb.append(c);
        }
    }

    /**
     * Makes the exception for a fault at the current place (characters counted from 1, the last
     * one read).
     */
    public final ParseException error(final String message) {
        return new ParseException(message + " at character " + this.position);
    }
}
