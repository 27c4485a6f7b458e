/*
 * Stand-in for the ad service's full-screen ad display, which can't be had here. It polls the
 * service through PeriodicRunner, but no ad ever arrives, so display stays null and drawing and
 * input do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class Display2 {

    /** The ad display being shown, or null while no ad is shown. */
    public static Display2 display;

    public Display2(MIDlet midlet) {
        new Thread(new PeriodicRunner(this)).start();
    }

    public void setSize(int width, int height) {
    }

    /** Asks the ad service for an ad; none can be had. */
    void poll() {
        display = null;
    }

    public void draw(Graphics g) {
    }

    public void handleKey(int key) {
    }

    public void handlePointer(int x, int y) {
    }
}
