/*
 * Pausing the mining game (G6): hiding the MIDlet (pauseApp) stops the level's clock, showing it again (startApp)
 * comes back to the level, paused, and it goes on with the time that was left; the level's own pause key: its menu,
 * the help pages from there and back with the time left, quitting to the title after the confirmation.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.EmulatorHarness.DOWN;
import static unnamed.EmulatorHarness.FIRE;
import static unnamed.EmulatorHarness.SOFT_LEFT;
import static unnamed.EmulatorHarness.SOFT_RIGHT;
import static unnamed.EmulatorHarness.UP;
import static unnamed.GameProbe.assertState;
import static unnamed.GameProbe.game;
import static unnamed.GameProbe.key;
import static unnamed.GameProbe.num;
import static unnamed.GameProbe.scene;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GamePauseTest {
    private static EmulatorHarness h;

    @BeforeClass
    public static void startGame() {
        h = GameProbe.start(false);
        GameProbe.toTitle(false);
        GameProbe.newGameToLevel();
        key(FIRE); // the clock starts
    }

    @AfterClass
    public static void stop() {
        h.stop();
    }

    private static int paused() {
        return num(game(), "paused");
    }

    /** The clock goes on from left: it runs, and has not lost the time it stood still. */
    private static void clockGoesOnFrom(long left) {
        MiningScene m = scene();
        assertTrue(h.waitFor(() -> m.remainingTime < left, 2000));
        assertTrue(m.remainingTime + " after " + left, m.remainingTime > left - 700);
    }

    @Test
    public void t1_hidingPausesTheLevelAndShowingResumesWithTheTimeLeft() throws Exception {
        MiningScene m = scene();
        assertTrue(h.waitFor(() -> m.remainingTime > 0 && m.remainingTime < 59000, 3000));
        h.pause();
        assertState(16); // hidden
        long left = m.remainingTime;
        EmulatorHarness.sleep(1500); // hidden for a while: the clock stands
        assertEquals(left, m.remainingTime);
        h.resume();
        assertState(5); // back in the level, paused, behind the "press a key" picture
        assertEquals(1, paused());
        assertEquals(1, num(game(), "hideFlag"));
        key(FIRE);
        assertEquals(0, num(game(), "hideFlag"));
        assertEquals(1, paused());
        assertEquals(left, m.remainingTime);
        key(SOFT_RIGHT); // go on
        assertEquals(0, paused());
        clockGoesOnFrom(left);
        assertTrue(h.uncaught.toString(), h.uncaught.isEmpty());
    }

    @Test
    public void t2_pauseKeyMenuHelpAndQuit() {
        key(SOFT_LEFT);
        assertEquals(1, paused());
        long left = scene().remainingTime;
        assertEquals(0, num(game(), "menuIndex"));
        key(UP); // continue, help, quit: round
        assertEquals(2, num(game(), "menuIndex"));
        key(DOWN, 2);
        assertEquals(1, num(game(), "menuIndex"));
        key(FIRE); // help, two pages
        assertEquals(1, num(game(), "helpOpen"));
        key(DOWN);
        assertEquals(1, num(game(), "cursorIndex"));
        key(UP);
        assertEquals(0, num(game(), "cursorIndex"));
        key(SOFT_RIGHT); // back to the paused level
        assertEquals(0, num(game(), "helpOpen"));
        assertEquals(1, paused());
        assertEquals(5, GameProbe.state());
        key(UP);
        key(FIRE); // continue
        assertEquals(0, paused());
        clockGoesOnFrom(left);
        key(SOFT_LEFT);
        key(UP);
        key(FIRE); // quit: asked first
        assertEquals(1, num(game(), "kOpen"));
        key(SOFT_RIGHT); // no
        assertEquals(0, num(game(), "kOpen"));
        assertEquals(5, GameProbe.state());
        GameProbe.quitLevel(); // yes: the title
        assertTrue(h.uncaught.toString(), h.uncaught.isEmpty());
    }
}
