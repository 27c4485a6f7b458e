package MelnoVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The start menu and the screens behind it. Rows sit at y = 50 + 32 * (row - 1), 30 px tall. */
public class MenuTest {

    // MainCanvas's private state numbers: Disclaimer row, Help row, About row.
    private static final int DISCLAIMER = 4, HELP = 2, ABOUT = 3;
    private static final String STUDIO = "http://www.studio.example/";

    @BeforeClass
    public static void start() throws Exception {
        Host.start();
        assertTrue(Host.waitFor(MainCanvas.class, 10000));
    }

    @Before
    public void backToMenu() {
        MainCanvas.currentState = MainCanvas.MENU_STATE;
        Host.asked.removeAllElements();
    }

    private static void tapRow(int row) throws InterruptedException {
        Host.tap(120, 65 + 32 * (row - 1));
    }

    /** Waits for the n-th asked URL (from 0) and returns it. */
    private static String askedUrl(int n) throws InterruptedException {
        for (int i = 0; i < 40 && Host.asked.size() <= n; i++) {
            Thread.sleep(50);
        }
        return (String) Host.asked.elementAt(n);
    }

    private static int[] shot() {
        Image image = Image.createImage(240, 320);
        ((MainCanvas) Host.current()).paint(image.getGraphics());
        int[] pixels = new int[240 * 320];
        image.getRGB(pixels, 0, 240, 0, 0, 240, 320);
        return pixels;
    }

    private static int colourOf(String path) throws Exception {
        int[] pixel = new int[1];
        Image.createImage(path).getRGB(pixel, 0, 1, 0, 0, 1, 1);
        return pixel[0];
    }

    /** Job 2: a tap selects and acts on its row; keys move the selection and -5 acts. */
    @Test
    public void tapsAndKeysActOnTheRows() throws Exception {
        tapRow(1);
        assertEquals(MainCanvas.LEVEL_STATE, MainCanvas.currentState);
        Host.key(-7);
        Host.key(-2);
        Host.key(-5);
        assertEquals(DISCLAIMER, MainCanvas.currentState);
    }

    /** The selection wraps from the top ad to the bottom ad and back, through the five rows. */
    @Test
    public void selectionWrapsAroundOverBothAds() throws Exception {
        Host.tap(120, 10);  // the top ad: selection 0
        Host.key(-1);       // the bottom ad
        Host.key(-1);       // Exit
        Host.key(-1);       // About
        Host.key(-5);
        assertEquals(ABOUT, MainCanvas.currentState);
        Host.key(-7);
        Host.key(-2);       // Exit
        Host.key(-2);       // the bottom ad
        Host.key(-2);       // the top ad
        Host.key(-2);       // Start
        Host.key(-5);
        assertEquals(MainCanvas.LEVEL_STATE, MainCanvas.currentState);
    }

    /** Job 3: locks on all but SCENE 1, a locked level doesn't open, back by -7 and the back icon. */
    @Test
    public void levelListShowsLocksAndGoesBack() throws Exception {
        tapRow(1);
        assertEquals("locked rows", "-XXXX", locks());
        tapRow(3);
        assertTrue(Host.current() instanceof MainCanvas);
        assertEquals(MainCanvas.LEVEL_STATE, MainCanvas.currentState);
        Host.key(-7);
        assertEquals(MainCanvas.MENU_STATE, MainCanvas.currentState);
        tapRow(1);
        Host.tap(220, 300);
        assertEquals(MainCanvas.MENU_STATE, MainCanvas.currentState);
    }

    /**
     * In the level list a tap on an ad strip, beside the back icon too, asks for its link once and
     * opens no level; below the last row, in the menu and the list, a tap does nothing.
     */
    @Test
    public void stripsAskForTheirLinkAndTheGapBelowTheRowsDoesNothing() throws Exception {
        Host.tap(120, 225);  // below Exit
        tapRow(1);
        Host.tap(120, 30);   // the top ad, where SCENE 1's row formula reaches
        Host.tap(120, 225);  // below SCENE 5
        Host.tap(100, 305);  // the bottom ad, lower than the back icon's top
        Host.key(-7);  // handled after the taps, so once the menu is back they have all acted
        for (int i = 0; i < 40 && MainCanvas.currentState != MainCanvas.MENU_STATE; i++) {
            Thread.sleep(50);
        }
        assertEquals(MainCanvas.MENU_STATE, MainCanvas.currentState);
        assertTrue(Host.current() instanceof MainCanvas);
        assertEquals(2, Host.asked.size());
        assertEquals(STUDIO, askedUrl(1));
    }

    /** The highest unlocked level opens every row up to its own. */
    @Test
    public void locksFollowTheHighestUnlockedLevel() throws Exception {
        tapRow(1);
        MainCanvas.level2Unlocked = MainCanvas.level3Unlocked = true;
        try {
            assertEquals("---XX", locks());
        } finally {
            MainCanvas.level2Unlocked = MainCanvas.level3Unlocked = false;
        }
    }

    /** The level list's rows as X (lock icon drawn at the row's right end) or -. */
    private static String locks() throws Exception {
        int lock = colourOf("/res/lock.png");
        int[] pixels = shot();
        String rows = "";
        for (int row = 0; row < 5; row++) {
            rows += pixels[(53 + 32 * row) * 240 + 105] == lock ? "X" : "-";
        }
        return rows;
    }

    /** Job 4: Disclaimer, Help and About open from their rows and go back by -7 and the back icon. */
    @Test
    public void screensOpenAndGoBack() throws Exception {
        int[][] rowAndState = { { 2, DISCLAIMER }, { 3, HELP }, { 4, ABOUT } };
        for (int i = 0; i < rowAndState.length; i++) {
            tapRow(rowAndState[i][0]);
            assertEquals(rowAndState[i][1], MainCanvas.currentState);
            Host.key(-7);
            assertEquals(MainCanvas.MENU_STATE, MainCanvas.currentState);
            tapRow(rowAndState[i][0]);
            Host.tap(220, 300);
            assertEquals(MainCanvas.MENU_STATE, MainCanvas.currentState);
        }
    }

    /** About's keys pick the privacy link, the top ad and (wrapping) the bottom ad; -5 opens each. */
    @Test
    public void aboutOpensItsThreeLinks() throws Exception {
        tapRow(4);
        Host.key(-5);
        Host.key(-1);
        Host.key(-5);
        Host.key(-1);
        Host.key(-5);
        assertEquals("http://www.studio.example/privacy-policy.html", askedUrl(0));
        assertEquals(STUDIO, askedUrl(1));
        assertEquals(STUDIO, askedUrl(2));
    }

    /** Job 5: with no ad, the default ad image fills both strips, and each strip asks for its link. */
    @Test
    public void adStripsShowTheDefaultAdAndOpenTheStudioLink() throws Exception {
        int ad = colourOf("/res/add.png");
        int[] pixels = shot();
        assertEquals(ad, pixels[25 * 240 + 120]);
        assertEquals(ad, pixels[295 * 240 + 120]);
        Host.tap(120, 10);
        assertEquals(STUDIO, askedUrl(0));
        Host.tap(120, 300);
        assertEquals(STUDIO, askedUrl(1));
    }
}
