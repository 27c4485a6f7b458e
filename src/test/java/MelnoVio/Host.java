package MelnoVio;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet from its own start in MicroEmulator's headless host as a 240x320 device, once
 * per test JVM, and drives it with keys and taps as a player does.
 */
public final class Host {

    private static ApplicationMidlet midlet;

    private Host() {
    }

    public static synchronized ApplicationMidlet start() throws InterruptedException {
        if (midlet == null) {
            Headless.main(new String[] { "--resizableDevice", "240", "320", "--appclassloader", "system",
                    "MelnoVio.ApplicationMidlet" });
            for (int i = 0; i < 200 && current() == null; i++) {
                Thread.sleep(50);
            }
            midlet = ApplicationMidlet.Jigsaw;
        }
        return midlet;
    }

    public static Displayable current() {
        ApplicationMidlet m = ApplicationMidlet.Jigsaw;
        return m == null ? null : Display.getDisplay(m).getCurrent();
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static void key(int keyCode) throws InterruptedException {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        Thread.sleep(100);
    }

    public static void tap(int x, int y) throws InterruptedException {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        Thread.sleep(100);
    }

    /** Waits up to the given time for the displayable of the given class to be shown. */
    public static boolean waitFor(Class shown, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Displayable d = current();
            if (d != null && shown.isInstance(d)) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
