package unnamed;

/**
 * Writes a value read by JsonReader back as JSON text.
 */
final class JsonFormatter {

    /**
     * null gives "null" and a String is quoted with its escapes; numbers, booleans and JsonArrays
     * write themselves through toString.
     */
    static final String format(final Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof String) {
            return quote((String) value);
        }
        return value.toString();
    }

    /**
     * Puts the string in double quotes, escaping quotes, backslashes and control characters.
     */
    private static final String quote(final String s) {
        final int length = s.length();
        final StringBuffer sb = new StringBuffer(length + 2);
        sb.append('"');
        for (int i = 0; i < length; ++i) {
            final char c = s.charAt(i);
            switch (c) {
                case '"':
                case '\\':
                    sb.append('\\').append(c);
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    if (c < ' ') {
                        final String hex = Integer.toHexString(c);
                        sb.append(hex.length() < 2 ? "\\u000" : "\\u00").append(hex);
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
        return sb.toString();
    }
}
