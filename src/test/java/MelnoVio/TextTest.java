/*
 * Tests the text helpers. For drawText, glyphs are drawn into offscreen images and read back pixel
 * by pixel. For wrapText, lines are broken against a small proportional font's widths, and
 * SettingsStore's load and put are checked on plain keys. Host.start runs once before the tests so
 * the emulator is up before any drawing or storing.
 */
package MelnoVio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextTest {

    @BeforeClass
    public static void start() throws Exception {
        Host.start();
    }

    /**
     * Job 11: drawText puts 6x8 glyphs side by side, centred on (x, y); a character the font lacks
     * is left blank.
     */
    @Test
    public void drawTextDrawsSixByEightGlyphsCentredOnXAndY() {
        Image image = Image.createImage(100, 40);
        // Two 6-px glyphs centred on x = 50 span x = 44..55, and 8 rows centred on y = 10 span y =
        // 6..13.
        new TextRenderer().drawText(image.getGraphics(), "AB", 50, 10, 0, 0);
        int[] pixels = new int[100 * 40];
        image.getRGB(pixels, 0, 100, 0, 0, 100, 40);
        int top = -1, rows = 0;
        for (int y = 0; y < 40; y++) {
            // Column 50 is the first column of B; counting its dark pixels gives the glyph's
            // height and top row.
            if (dark(pixels[y * 100 + 50])) {
                top = top < 0 ? y : top;
                rows++;
            }
        }
        assertEquals(8, rows);
        assertEquals(6, top);
        // The window starts at x = 41, so indexes 3..14 are x = 44..55: the top row is dark across
        // both glyphs.
        assertEquals("...############...", line(image, top));
        Image unknown = Image.createImage(100, 40);
        new TextRenderer().drawText(unknown.getGraphics(), "A\u00e9B", 50, 10, 0, 0);
        // Three characters now span x = 41..58, and the unknown middle one leaves indexes 6..11
        // blank.
        assertEquals("######......######", line(unknown, top));
    }

    /** Row y from x = 41 to 58: # where it is dark. */
    private static String line(Image image, int y) {
        int[] pixels = new int[18];
        image.getRGB(pixels, 0, 18, 41, y, 18, 1);
        String line = "";
        for (int i = 0; i < 18; i++) {
            line += dark(pixels[i]) ? "#" : ".";
        }
        return line;
    }

    private static boolean dark(int argb) {
        // Only the colour bits count, so any alpha with black is dark.
        return (argb & 0xffffff) == 0;
    }

    @Test
    public void wrapTextBreaksAtBangsAndWrapsWordsToTheWidth() {
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // Extra spaces collapse and each bang breaks the line, so two bangs in a row leave an
        // empty line; at width 1000 nothing wraps.
        assertArrayEquals(new String[] { "one two", "", "three" },
                HelpScreen.wrapText(" one  two !!three", font, 1000));
        int width = font.stringWidth("ab ab");
        // A width of exactly "ab ab" still fits two words, while one pixel less puts each word on
        // its own line.
        assertArrayEquals(new String[] { "ab ab", "ab" }, HelpScreen.wrapText("ab ab ab", font, width));
        assertArrayEquals(new String[] { "ab", "ab", "ab" },
                HelpScreen.wrapText("ab ab ab", font, width - 1));
    }

    @Test
    public void settingNeverPutIsEmptyAndPutReplacesTheValue() {
        // A key never put loads as an empty string, and a second put on "Key" replaces its value
        // without touching "Other".
        assertEquals("", SettingsStore.load("Never"));
        SettingsStore.put("Key", "one");
        SettingsStore.put("Other", "two");
        SettingsStore.put("Key", "three");
        assertEquals("three", SettingsStore.load("Key"));
        assertEquals("two", SettingsStore.load("Other"));
    }
}
