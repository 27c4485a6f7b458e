package MelnoVio;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The screen size the game is laid out for, captured once when the class is first used, and the
 * ids the ad service is asked with.
 */
public final class GameDisplay {

    /**
     * The size a full-screen canvas has at the time of capture. MainCanvas.sizeChanged treats any
     * other size as a changed orientation.
     */
    public static int screenWidth, screenHeight;

    /** The ids MainCanvas hands to AdView; empty until the game is registered with the ad service. */
    public static String adAppId = "", adZoneId = "";

    static {
        // A canvas that is never shown, switched to full-screen mode only to read its size.
        Canvas probe = new Canvas() {
            protected void paint(Graphics g) {
            }
        };
        probe.setFullScreenMode(true);
        screenWidth = probe.getWidth();
        screenHeight = probe.getHeight();
    }

    private GameDisplay() {
    }
}
