package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.LevelsTest.until;

import org.junit.Test;

import MelnoVio.Host;
import MelnoVio.MainCanvas;

public class BonusRulesTest {

    /** Opens a level from the list, clears it with the two taps and goes back to the list. */
    private static void play(int level, int[] first, boolean risesAfterFirst, int[] second) throws Exception {
        Host.tap(60, 65 + 32 * (level - 1));
        assertTrue(Host.waitFor(GameCanvas.class, 5000));
        assertEquals(level, GameCanvas.currentLevel);
        Host.tap(first[0], first[1]);
        Thread.sleep(500);
        assertEquals(risesAfterFirst, GameCanvas.bonusPending);
        Host.tap(second[0], second[1]);
        assertTrue(GameCanvas.bonusPending);
        assertTrue(until(() -> GameCanvas.levelClearShown, 15000));
        assertTrue(until(() -> GameCanvas.confirmExit, 5000));
        Host.tap(60, 200);  // the prompt's lower half: the list
        assertEquals(MainCanvas.LEVEL_STATE, MainCanvas.currentState);
    }

    /**
     * Hurdles cleared before the start: in level 2 a plank tapped away starts the rise by itself
     * (bonusCollected); in levels 4 and 5 plank 26 or 28 tapped first gives no rise until plank 25
     * or 27 starts it, and then nothing stops it.
     */
    @Test
    public void hurdlesClearedBeforeTheStart() throws Exception {
        Host.start();
        assertTrue(Host.waitFor(MainCanvas.class, 10000));
        // as the saved "Boolean2".."Boolean5" do when the menu is made
        MainCanvas.level2Unlocked = MainCanvas.level4Unlocked = MainCanvas.level5Unlocked = true;
        assertTrue(Host.openLevel(97));
        Thread.sleep(3000);
        Host.tap(120, 65);  // plank 1, before the block
        assertTrue(GameCanvas.bonusPending);
        assertTrue(until(() -> GameCanvas.confirmExit, 15000));
        assertTrue("the block was never tapped", GameCanvas.itemSprite14.isVisible());
        Host.tap(60, 200);  // the prompt's lower half: the list

        play(4, new int[] {45, 105}, false, new int[] {190, 245});
        play(5, new int[] {200, 100}, false, new int[] {15, 240});
    }
}
