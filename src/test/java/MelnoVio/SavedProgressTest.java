/*
 * Checks that an unlock stored with SettingsStore outlives the MIDlet. The test puts "Boolean2",
 * quits the first instance and has the emulator start a fresh one. It then opens the level list,
 * where SCENE 3 stays locked and SCENE 2 opens a GameCanvas.
 */
package MelnoVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.CommonInterface;

import unnamed.GameCanvas;

public class SavedProgressTest {

    /** Job 9 (and job 3's open level): an unlock put in one run opens its level in the next. */
    @Test
    public void unlockPutInOneRunOpensItsLevelInTheNext() throws Exception {
        ApplicationMidlet first = Host.start();
        assertTrue(Host.waitFor(MainCanvas.class, 10000));
        SettingsStore.put("Boolean2", "true");
        // MIDP's listRecordStores returns null when the MIDlet owns no record store, so non-null
        // shows the put reached storage.
        assertNotNull("kept in the device's record stores", RecordStore.listRecordStores());
        first.quit();
        ((CommonInterface) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        assertNotSame(first, ApplicationMidlet.instance);
        assertTrue(Host.waitFor(MainCanvas.class, 10000));

        Host.tap(120, 65);  // Start
        // Rows sit at y = 65 + 32 * (row - 1), so 129 is row 3 and 97 is row 2.
        Host.tap(60, 129);  // SCENE 3, still locked
        assertTrue(Host.current() instanceof MainCanvas);
        assertEquals(MainCanvas.LEVEL_STATE, MainCanvas.currentState);
        Host.tap(60, 97);   // SCENE 2
        assertTrue(Host.waitFor(GameCanvas.class, 5000));
    }
}
