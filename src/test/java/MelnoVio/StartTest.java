/*
 * Follows the start of the MIDlet. The splash's ballY drops within 500 ms, the menu appears with
 * ScreenNo at 1, and frameCount then stays at 0. Showing the options screen, then pausing and
 * starting the MIDlet, returns to the MainCanvas menu.
 */
package MelnoVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {

    /** Job 1: the splash's ball rises, the round ends in the start menu, and a resume goes back there. */
    @Test
    public void splashLeadsToTheMenuAndAResumeGoesBackToIt() throws Exception {
        ApplicationMidlet midlet = Host.start();
        BounceScreen splash = (BounceScreen) Host.current();
        int ballY = splash.ballY;
        Thread.sleep(500);
        // A smaller y means the ball moved up the screen.
        assertTrue(splash.ballY < ballY);
        assertTrue(Host.waitFor(MainCanvas.class, 10000));
        assertEquals(1, ApplicationMidlet.ScreenNo);
        Thread.sleep(500);
        assertEquals("the splash stopped ticking", 0, splash.frameCount);

        midlet.showOptions();
        assertTrue(Host.waitFor(ImageScaler.class, 2000));
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        assertTrue(Host.waitFor(MainCanvas.class, 2000));
    }
}
