package MelnoVio;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import unnamed.GameCanvas;

/**
 * Starts the MIDlet from its own start in MicroEmulator's headless host as a 240x320 device, once
 * per test JVM, and drives it with keys and taps as a player does.
 */
public final class Host {

    private static ApplicationMidlet midlet;

    /** The URLs the MIDlet asked the device to open (the headless host reports each as a message). */
    public static final Vector asked = new Vector();

    private Host() {
    }

    public static synchronized ApplicationMidlet start() throws InterruptedException {
        if (midlet == null) {
            Message.addListener(new MessageListener() {
                public void showMessage(int level, String title, String text, Throwable t) {
                    String prefix = "following URL: ";
                    if (text.indexOf(prefix) >= 0) {
                        asked.addElement(text.substring(text.indexOf(prefix) + prefix.length()));
                    }
                }
            });
            Headless.main(new String[] { "--resizableDevice", "240", "320", "--appclassloader", "system",
                    "MelnoVio.ApplicationMidlet" });
            for (int i = 0; i < 200 && current() == null; i++) {
                Thread.sleep(50);
            }
            midlet = ApplicationMidlet.instance;
        }
        return midlet;
    }

    public static Displayable current() {
        ApplicationMidlet m = ApplicationMidlet.instance;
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

    /**
     * From the start menu, opens the level list, then the level whose row is at rowY, and taps
     * through the first time's tutorial pages.
     */
    public static boolean openLevel(int rowY) throws InterruptedException {
        tap(120, 65);
        tap(60, rowY);
        boolean shown = waitFor(GameCanvas.class, 5000);
        for (int page = 1; page <= 3; page++) {
            tap(120, 150);
        }
        return shown;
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
