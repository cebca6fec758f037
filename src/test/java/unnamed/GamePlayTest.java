/*
 * Playing the mining game (G2): new game -> story -> map -> talk -> level 0 in MiningScene: the hook swings, goes
 * out where it points, grabs, comes back at the speed of what it holds, scores; the clock runs out; the level's
 * target decides pass or fail; a passed level leads on to the next one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.EmulatorHarness.FIRE;
import static unnamed.EmulatorHarness.SOFT_LEFT;
import static unnamed.EmulatorHarness.SOFT_RIGHT;
import static unnamed.GameProbe.assertState;
import static unnamed.GameProbe.endLevelWith;
import static unnamed.GameProbe.fireAt;
import static unnamed.GameProbe.game;
import static unnamed.GameProbe.key;
import static unnamed.GameProbe.lengthsWhile;
import static unnamed.GameProbe.mapToLevel;
import static unnamed.GameProbe.num;
import static unnamed.GameProbe.scene;
import static unnamed.GameProbe.steps;

import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GamePlayTest {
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

    /** Fires at the angle, lets the hook come back; checks what it grabbed, its speed back and the points. */
    private static void grab(int angle, int index, int speed, int points) {
        int before = MiningScene.score;
        boolean[] grabbed = (boolean[]) GameProbe.get(scene(), "isGrab");
        assertTrue(!grabbed[index]);
        fireAt(angle);
        List<Integer> back = lengthsWhile(3);
        assertTrue(back.toString(), back.size() > 10);
        assertEquals(Collections.nCopies(back.size() - 1, speed), steps(back));
        assertEquals(before + points, MiningScene.score);
        assertTrue(grabbed[index]);
    }

    @Test
    public void t1_playALevel() {
        GameProbe.newGameToLevel();
        MiningScene m = scene();
        assertEquals(0, num(m, "levelId"));
        assertEquals(1600, num(m, "gscore")); // level 0's target, shown in the level
        assertEquals(20, num(m, "swingAngle"));
        key(FIRE); // away with the hint: the clock starts, the hook swings
        assertTrue(h.waitFor(() -> m.remainingTime > 0 && m.remainingTime < 59500 && num(m, "swingAngle") > 30, 3000));
        grab(96, 1, 8, 100); // a small gold nugget: light, back at 8 a frame, 100 points
        grab(86, 9, 2, 125 - 100); // the big rock: heavy, back at 2 a frame, 25 points
        assertTrue(num(m, "hookLength") == 60 && num(m, "gameState") == 1); // swinging again
        long left = m.remainingTime;
        assertTrue(h.waitFor(() -> m.remainingTime < left - 500, 2000)); // the clock runs
        GameProbe.clockEndsIn(300);
        assertState(12); // 125 is short of 1600: failed
        assertEquals(0, num(game(), "levelCleared"));
        assertEquals(0, num(game(), "currentLevel"));
        assertTrue(h.uncaught.toString(), h.uncaught.isEmpty());
    }

    @Test
    public void t2_theTargetDecidesAndAPassLeadsToTheNextLevel() {
        key(SOFT_LEFT); // failed: play the level again, from 0 points
        assertState(11);
        assertEquals(0, MiningScene.score);
        key(SOFT_RIGHT);
        assertState(5);
        endLevelWith(1599);
        assertState(12);
        assertEquals(0, num(game(), "levelCleared"));
        key(SOFT_LEFT);
        assertState(11);
        key(SOFT_RIGHT);
        assertState(5);
        endLevelWith(1600); // exactly the target: passed, asked whether to upload the score
        assertState(13);
        assertEquals(1, num(game(), "levelCleared"));
        key(SOFT_RIGHT); // no upload: the passed window, next level
        assertState(12);
        assertEquals(1, num(game(), "currentLevel"));
        key(SOFT_RIGHT);
        assertState(6);
        mapToLevel();
        assertEquals(1, num(scene(), "levelId"));
        assertEquals(3200, num(scene(), "gscore"));
        assertEquals(1600, MiningScene.score);
        assertTrue(h.uncaught.toString(), h.uncaught.isEmpty());
    }
}
