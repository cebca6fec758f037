/*
 * Ending the mining game (G7): a lost level -> back to the title after its question; the last level passed -> game
 * over -> the title; exit with its confirmation ends the MIDlet; "more" calls platformRequest with the code's blank
 * address and ends the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.EmulatorHarness.FIRE;
import static unnamed.EmulatorHarness.SOFT_LEFT;
import static unnamed.EmulatorHarness.SOFT_RIGHT;
import static unnamed.GameProbe.assertState;
import static unnamed.GameProbe.chooseMenu;
import static unnamed.GameProbe.game;
import static unnamed.GameProbe.key;
import static unnamed.GameProbe.num;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameEndTest {
    private static EmulatorHarness h;

    @BeforeClass
    public static void startGame() {
        h = GameProbe.start(false);
        GameProbe.toTitle(false);
    }

    @AfterClass
    public static void stop() {
        h.stop();
    }

    @Test
    public void t1_lostLevelAndGameOverLeadBackToTheTitle() {
        GameProbe.newGameToLevel();
        key(FIRE);
        GameProbe.endLevelWith(100);
        assertState(12); // lost
        key(SOFT_RIGHT); // "back to the menu?"
        assertEquals(1, num(game(), "confirmExit"));
        key(SOFT_LEFT); // no
        assertEquals(0, num(game(), "confirmExit"));
        assertEquals(12, GameProbe.state());
        key(SOFT_RIGHT, 2); // yes
        assertState(3);
        assertEquals(1, num(game(), "menuIndex")); // "continue" offered first
        final GameCanvas game = game();
        GameProbe.onGameThread(() -> { // the last level's target screen
            GameProbe.set(game, "currentLevel", (byte) 6);
            game.setState((byte) 11);
        });
        key(SOFT_RIGHT);
        assertState(5);
        assertEquals(6, num(GameProbe.scene(), "levelId"));
        GameProbe.endLevelWith(15722); // its target
        assertState(13);
        key(SOFT_RIGHT); // no upload: game over
        assertState(15);
        key(FIRE);
        assertEquals(15, GameProbe.state());
        key(SOFT_RIGHT);
        assertState(3);
        assertEquals(0, num(game(), "currentLevel"));
        assertTrue(h.uncaught.toString(), h.uncaught.isEmpty());
    }

    @Test
    public void t2_exitAsksThenEndsTheMidlet() {
        chooseMenu(7);
        assertState(18);
        key(SOFT_RIGHT); // no
        assertState(3);
        assertTrue(h.running());
        chooseMenu(7);
        key(FIRE); // yes: a last page
        assertEquals(1, num(game(), "exitRequested"));
        assertTrue(h.running());
        key(SOFT_RIGHT);
        assertTrue(h.waitFor(() -> !h.running(), 3000));
        assertTrue(h.platformRequests.isEmpty());
        assertTrue(h.uncaught.toString(), h.uncaught.isEmpty());
    }

    @Test
    public void t3_moreCallsPlatformRequestWithTheBlankAddress() {
        h = GameProbe.start(true);
        GameProbe.toTitle(false);
        chooseMenu(4);
        assertState(17);
        key(SOFT_RIGHT); // back
        assertState(3);
        chooseMenu(4);
        key(FIRE);
        assertTrue(h.waitFor(() -> !h.running(), 3000));
        assertEquals(1, h.platformRequests.size());
        assertEquals("", h.platformRequests.get(0).trim()); // blank, as in the code
        assertTrue(h.uncaught.toString(), h.uncaught.isEmpty());
    }
}
