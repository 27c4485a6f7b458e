package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import MelnoVio.Host;
import MelnoVio.MainCanvas;
import MelnoVio.SettingsStore;

/**
 * Job 7: the five levels cleared in order from the level list, in one run of the MIDlet. Each
 * clear shows its banner, saves the next level's unlock and then offers the prompt, whose upper
 * half goes on to the next level. Level rows sit at y = 50 + 32 * (level - 1).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelsTest {

    /** Prompt tap in the right half and the upper half: the next level. */
    static final int NEXT_X = 190, NEXT_Y = 140;

    static boolean until(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /** Waits for the rise to stop under a hurdle and checks that it stays stopped. */
    static int blocked(BooleanSupplier rising, IntSupplier score) throws InterruptedException {
        assertTrue("rising", rising.getAsBoolean());
        assertTrue("stopped under the hurdle", until(() -> !rising.getAsBoolean(), 10000));
        int at = score.getAsInt();
        Thread.sleep(400);
        assertEquals(at, score.getAsInt());
        assertFalse(GameCanvas.levelClearShown);
        return at;
    }

    /**
     * The clear banner, the saved unlock (null for none), then the prompt. The frame thread saves
     * the unlock just after it shows the banner, so the store is read until it holds it.
     */
    static void cleared(String unlock) throws InterruptedException {
        assertTrue("clear banner", until(() -> GameCanvas.levelClearShown, 15000));
        if (unlock != null) {
            assertTrue("unlock saved", until(() -> "true".equals(SettingsStore.load(unlock)), 5000));
        }
        assertTrue("prompt", until(() -> GameCanvas.confirmExit, 5000));
    }

    @BeforeClass
    public static void start() throws Exception {
        Host.start();
        assertTrue(Host.waitFor(MainCanvas.class, 10000));
        Host.tap(120, 65);  // Start: the level list
    }

    /** Level 1: tutorial and ready banner first, then a tap on body 4 below body 3 lets the snowman rise. */
    @Test
    public void level1() throws Exception {
        Host.tap(60, 97);   // SCENE 2 is locked
        assertTrue(Host.current() instanceof MainCanvas);
        Host.tap(60, 65);
        assertTrue(Host.waitFor(GameCanvas.class, 5000));
        for (int page = 1; page <= 4; page++) {
            Host.tap(205, 250);  // three tutorial pages, then the ready banner: none reaches body 4
        }
        assertFalse(GameCanvas.bonusPending);
        Thread.sleep(3000);
        Host.tap(205, 250);
        assertTrue(GameCanvas.bonusPending);
        cleared("Boolean2");
        Host.tap(NEXT_X, NEXT_Y);  // level 1's prompt has no next level: back to the list
        assertTrue(Host.current() instanceof MainCanvas);
        assertEquals(MainCanvas.LEVEL_STATE, MainCanvas.currentState);
        Host.tap(60, 129);  // SCENE 3 is still locked
        assertTrue(Host.current() instanceof MainCanvas);
    }

    /** Level 2: the block starts the rise, plank 1 stops it until tapped away. */
    @Test
    public void level2() throws Exception {
        Host.tap(60, 97);
        assertTrue(Host.waitFor(GameCanvas.class, 5000));
        assertEquals(2, GameCanvas.currentLevel);
        Host.tap(40, 220);  // block 3
        int at = blocked(() -> GameCanvas.bonusPending, () -> GameLevelTwo.score);
        Host.tap(120, 65);  // plank 1
        cleared("Boolean3");
        assertTrue(GameLevelTwo.score > at);
        Host.tap(50, NEXT_Y);  // the upper half's left goes on too
        assertEquals(3, GameCanvas.currentLevel);
    }

    /** Level 3: the lower left plank starts the rise and wakes the snowman and the ball. */
    @Test
    public void level3() throws Exception {
        Host.tap(45, 230);
        cleared("Boolean4");
        Host.tap(NEXT_X, NEXT_Y);
        assertEquals(4, GameCanvas.currentLevel);
    }

    /**
     * Level 4: plank 25 starts the rise and lets the ball go; plank 26 stops it until tapped away.
     * Block 21 is hit over its own 40x40 box.
     */
    @Test
    public void level4() throws Exception {
        Host.tap(190, 245);
        int at = blocked(() -> GameCanvas.bonusPending, () -> GameLevelFour.score);
        Host.tap(170, 220);
        assertFalse(GameCanvas.itemSprite21.isVisible());
        Host.tap(45, 105);
        cleared("Boolean5");
        assertTrue(GameLevelFour.score > at);
        Host.tap(NEXT_X, NEXT_Y);
        assertEquals(5, GameCanvas.currentLevel);
    }

    /**
     * Level 5: plank 27, tapped in its right half, starts the rise, plank 28 stops it until tapped
     * away; its prompt goes on to level 1.
     */
    @Test
    public void level5() throws Exception {
        Host.tap(40, 240);
        int at = blocked(() -> GameCanvas.bonusPending, () -> GameLevelFive.score);
        Host.tap(200, 100);
        cleared(null);
        assertTrue(GameLevelFive.score > at);
        Host.tap(NEXT_X, NEXT_Y);
        assertEquals(1, GameCanvas.currentLevel);
        assertTrue(Host.current() instanceof GameCanvas);
        assertFalse(GameCanvas.confirmExit);
    }
}
