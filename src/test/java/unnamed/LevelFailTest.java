package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.LevelsTest.until;

import org.junit.Test;

import MelnoVio.Host;
import MelnoVio.MainCanvas;

public class LevelFailTest {

    /**
     * Job 7's failed try: left alone, level 1 fails by itself when the wheel pushes the snowman off
     * its ledge; the fail banner, then the prompt's right half tries again on a fresh level and its
     * left half goes back to the list. Level 2 fails when the plank under the snowman is tapped.
     */
    @Test
    public void failedTriesRetryOrGoBackToTheList() throws Exception {
        Host.start();
        assertTrue(Host.waitFor(MainCanvas.class, 10000));
        assertTrue(Host.openLevel(65));
        Thread.sleep(10000);
        assertFalse("not before 10 s", GameCanvas.levelFailShown);
        assertTrue("fail banner", until(() -> GameCanvas.levelFailShown, 20000));
        assertFalse(GameCanvas.levelClearShown);
        assertTrue("prompt", until(() -> GameCanvas.levelFailed, 5000));

        Host.tap(200, 200);  // right half: again
        assertFalse(GameCanvas.levelFailed);
        assertEquals(0, GameScreen.offset);
        Thread.sleep(500);
        assertFalse(GameCanvas.levelFailShown);
        Host.tap(205, 250);
        assertTrue(until(() -> GameCanvas.confirmExit, 15000));
        Host.tap(60, 200);  // lower half: the list
        assertEquals(MainCanvas.LEVEL_STATE, MainCanvas.currentState);

        Host.tap(60, 97);
        assertTrue(Host.waitFor(GameCanvas.class, 5000));
        Host.tap(120, 245);  // plank 7, under the snowman
        assertTrue("fail banner", until(() -> GameCanvas.levelFailShown, 5000));
        assertTrue("prompt", until(() -> GameCanvas.levelFailed, 5000));
        assertFalse(GameCanvas.confirmExit);
        Host.tap(60, 140);
        assertTrue(Host.current() instanceof MainCanvas);
        assertEquals(MainCanvas.LEVEL_STATE, MainCanvas.currentState);
        assertFalse(GameCanvas.levelFailed);
    }
}
