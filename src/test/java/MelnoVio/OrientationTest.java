/*
 * Checks that the menu ignores input while the display is at a size other than the one captured at
 * start. Resizing the device rectangle makes the menu paint a warning colour at its corner and
 * ignore taps and keys. Restoring the captured rectangle brings back normal painting and input.
 * Each resize sets the device rectangle first and then signals sizeChanged. The corner is read by
 * painting the menu into an offscreen 240x320 image.
 */
package MelnoVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

public class OrientationTest {

    private static final int WARNING = 0xff191919;

    /** Job 10: another size shows the warning and input is ignored until the captured size is back. */
    @Test
    public void otherSizeShowsTheWarningAndIgnoresInputUntilItIsBack() throws Exception {
        Host.start();
        assertTrue(Host.waitFor(MainCanvas.class, 10000));
        MainCanvas menu = (MainCanvas) Host.current();
        J2SEDeviceDisplay device = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
        // Read before any resize, so the test can later restore exactly the size the MIDlet
        // started with.
        Rectangle captured = device.getDisplayRectangle();

        // Width and height swapped: any size other than the captured one should bring up the
        // warning.
        resize(device, new Rectangle(0, 0, 320, 240));
        assertEquals(WARNING, corner(menu));
        Host.tap(120, 65);
        Host.key(-5);
        // The tap on the Start row and -5 both left the state at the menu, so neither reached it.
        assertEquals(MainCanvas.MENU_STATE, MainCanvas.currentState);

        resize(device, captured);
        assertTrue(corner(menu) != WARNING);
        Host.tap(120, 65);
        assertEquals(MainCanvas.LEVEL_STATE, MainCanvas.currentState);
    }

    private static void resize(J2SEDeviceDisplay device, Rectangle size) {
        device.setDisplayRectangle(size);
        // Called after the rectangle is set, so the display reacts to a size that is already in
        // place.
        MIDletBridge.getMIDletAccess().getDisplayAccess().sizeChanged();
    }

    /** The colour the menu paints at (5, 5). */
    private static int corner(MainCanvas menu) {
        Image shot = Image.createImage(240, 320);
        menu.paint(shot.getGraphics());
        int[] pixel = new int[1];
        shot.getRGB(pixel, 0, 1, 5, 5, 1, 1);
        return pixel[0];
    }
}
