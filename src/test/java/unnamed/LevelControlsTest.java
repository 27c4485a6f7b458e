package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.LevelsTest.until;

import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import MelnoVio.Host;
import MelnoVio.MainCanvas;

public class LevelControlsTest {

    /** The colour at (x, y) of the level as the canvas paints it. */
    private static int pixel(int x, int y) {
        Image image = Image.createImage(240, 320);
        ((GameCanvas) Host.current()).paint(image.getGraphics());
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }

    /** The threads now running GameCanvas's frame loop. */
    private static long frameThreads() {
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(e -> e.getClassName().equals(GameCanvas.class.getName()) && e.getMethodName().equals("run")))
                .count();
    }

    /**
     * Job 8: in a level, one frame thread after the canvas is hidden and shown again (as by a
     * call); the sound toggle at the top right; -2 and -1 move the highlight to the banner, where
     * the pause banner shows and taps don't reach the level, and -5 asks for the banner's link; key
     * 2 on the clear prompt and key 1 in play go back to the list; -7 to the menu.
     */
    @Test
    public void soundPauseBannerAndKeys() throws Exception {
        Host.start();
        assertTrue(Host.waitFor(MainCanvas.class, 10000));
        assertTrue(Host.openLevel(65));
        Thread.sleep(3000);
        Display display = Display.getDisplay(Host.start());
        GameCanvas canvas = (GameCanvas) Host.current();
        display.setCurrent(new Form("call"));
        assertTrue(Host.waitFor(Form.class, 2000));
        display.setCurrent(canvas);
        assertTrue(Host.waitFor(GameCanvas.class, 2000));
        assertTrue(until(() -> frameThreads() == 1, 2000));

        Host.tap(220, 10);
        assertFalse(GameCanvas.soundOn);
        assertEquals(1, GameCanvas.soundFrame);
        Host.tap(220, 10);
        assertTrue(GameCanvas.soundOn);
        assertEquals(0, GameCanvas.soundFrame);

        int[] pause = new int[1];
        Image.createImage("/res/item/pause.png").getRGB(pause, 0, 1, 0, 0, 1, 1);
        Host.key(-2);
        assertEquals(pause[0], pixel(120, 90));
        Host.tap(205, 250);  // body 4 would start the rise; the tap also moves the highlight home
        assertFalse(GameCanvas.bonusPending);
        Host.key(-2);
        Host.key(-5);
        assertTrue(until(() -> Host.asked.size() > 0, 2000));
        assertEquals(MainCanvas.adLink, Host.asked.elementAt(0));
        Host.key(-1);
        assertTrue(pause[0] != pixel(120, 90));
        Host.tap(205, 250);
        assertTrue(GameCanvas.bonusPending);

        assertTrue(until(() -> GameCanvas.confirmExit, 15000));
        Host.key(50);
        assertTrue(Host.current() instanceof MainCanvas);
        assertFalse(GameCanvas.confirmExit);
        Host.tap(60, 65);
        assertTrue(Host.waitFor(GameCanvas.class, 5000));
        Host.key(49);
        assertTrue(Host.current() instanceof MainCanvas);
        assertEquals(MainCanvas.LEVEL_STATE, MainCanvas.currentState);
        Host.tap(60, 65);
        assertTrue(Host.waitFor(GameCanvas.class, 5000));
        Host.key(-7);
        assertTrue(Host.current() instanceof MainCanvas);
        assertFalse(GameCanvas.soundOn);
    }
}
