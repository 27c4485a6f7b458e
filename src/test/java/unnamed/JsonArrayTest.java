package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class JsonArrayTest {

    private static String read(final String text) throws ParseException {
        return new JsonArray(new JsonReader(text)).toString();
    }

    private static void rejects(final String text, final String message) {
        try {
            fail(read(text));
        } catch (ParseException ex) {
            assertEquals(message, ex.getMessage());
        }
    }

    /** Job 12: an array read and written back, nested, with an empty slot, and a bad one. */
    @Test
    public void readsAndWritesBack() throws ParseException {
        assertEquals("[1,null,\"a\"]", read("[1,,\"a\"]"));
        assertEquals("[[],[true,false,null],-2.5,12345678901,\"q\\\"\\\\\\n\\u0001\u00e9/\"]",
                read(" [ [ ] , [true; false,null,] ,-2.5, 12345678901,\"q\\\"\\\\\\n\\u0001\\u00E9\\/\"]"));
        rejects("[1 2]", "Expected a ',' or ']' at character 4");
    }

    /** A string must end, and each escape must be known with four hex digits after \\u. */
    @Test
    public void rejectsBadStrings() {
        rejects("[\"ab", "Unterminated string at character 4");
        rejects("[\"a\\", "Unterminated string at character 4");
        rejects("[\"\\q\"]", "Illegal escape at character 4");
        rejects("[\"\\u12G4\"]", "Illegal escape at character 7");
        rejects("[\"\\u12", "Illegal escape at character 6");
    }

    /** A word must be a literal or a number, and a value must be there at all. */
    @Test
    public void rejectsBadValues() {
        rejects("[tru]", "Bad value tru at character 4");
        rejects("[1.2.3]", "Bad value 1.2.3 at character 6");
        rejects("[-]", "Bad value - at character 2");
        rejects("[1,", "Missing value at character 3");
        rejects("[", "Missing value at character 1");
    }
}
