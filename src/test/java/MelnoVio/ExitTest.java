package MelnoVio;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    /**
     * Job 6: the Exit row shows the splash, whose round ends the MIDlet. The host runs without
     * --quit, so MicroEmulator shows its launcher then instead of calling System.exit.
     */
    @Test
    public void exitShowsTheSplashThenEndsTheMidlet() throws Exception {
        ApplicationMidlet midlet = Host.start();
        assertTrue(Host.waitFor(MainCanvas.class, 10000));
        Host.tap(120, 193);
        assertTrue(Host.current() instanceof BounceScreen);
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
            Thread.sleep(100);
        }
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof org.microemu.app.launcher.Launcher);
    }
}
