/*
 * Save and continue (G4): a passed level writes the progress to the record store "wjzk_1" (level byte, score int,
 * hook level byte, bombs byte); after a restart of the MIDlet "continue" brings back level, score, hook level and
 * bombs and plays on from there; a new game over a save asks first and, answered yes, deletes it.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.EmulatorHarness.FIRE;
import static unnamed.EmulatorHarness.RIGHT;
import static unnamed.EmulatorHarness.SOFT_LEFT;
import static unnamed.EmulatorHarness.SOFT_RIGHT;
import static unnamed.GameProbe.assertState;
import static unnamed.GameProbe.chooseMenu;
import static unnamed.GameProbe.game;
import static unnamed.GameProbe.key;
import static unnamed.GameProbe.num;
import static unnamed.GameProbe.onGameThread;
import static unnamed.GameProbe.scene;

import java.util.Collections;
import java.util.List;

import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameSaveTest {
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

    /** The save record's bytes, or null when the store holds none. */
    private static byte[] record() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("wjzk_1", true);
        try {
            return rs.getNumRecords() == 0 ? null : rs.getRecord(1);
        } finally {
            rs.closeRecordStore();
        }
    }

    /** Continue from the title: the map of the saved level, with its score, hook level and bombs. */
    private static void continueAt(int level, int score, int hookLevel, int bombs) {
        chooseMenu(1);
        assertState(6);
        assertEquals(level, num(game(), "currentLevel"));
        assertEquals(score, MiningScene.score);
        assertEquals(hookLevel, MiningScene.ropeLevel);
        assertEquals(bombs, MiningScene.bombCount);
    }

    @Test
    public void t1_passedLevelIsSavedAndContinueBringsItBackAfterARestart() throws Exception {
        GameProbe.newGameToLevel();
        key(FIRE);
        onGameThread(() -> MiningScene.bombCount = 2);
        GameProbe.endLevelWith(1700);
        key(SOFT_RIGHT); // no upload
        assertEquals(null, record());
        key(SOFT_RIGHT); // on to the map: saved
        assertState(6);
        assertArrayEquals(new byte[] { 1, 0, 0, 1700 >> 8, (byte) 1700, 0, 2 }, record());
        h.stop();
        MiningScene.score = 0; // what the old run left in memory goes
        MiningScene.bombCount = 0;
        h = GameProbe.start(true);
        GameProbe.toTitle(false);
        continueAt(1, 1700, 0, 2);
        GameProbe.mapToLevel();
        assertEquals(1, num(scene(), "levelId"));
        assertEquals(3200, num(scene(), "gscore"));
        assertTrue(h.uncaught.toString(), h.uncaught.isEmpty());
    }

    @Test
    public void t2_theRecordsHookLevelTakesEffect() throws Exception {
        GameProbe.quitLevel();
        RecordStore rs = RecordStore.openRecordStore("wjzk_1", true);
        byte[] saved = { 5, 0, 0, 0x10, (byte) 0xE1, 2, 3 }; // level 5, 4321 points, hook level 2, 3 bombs
        rs.setRecord(1, saved, 0, saved.length);
        rs.closeRecordStore();
        continueAt(5, 4321, 2, 3);
        key(FIRE); // level 5 is on the map's other half
        assertEquals(6, GameProbe.state());
        key(RIGHT);
        GameProbe.mapToLevel();
        assertEquals(5, num(scene(), "levelId"));
        GameProbe.fireAt(90); // at a big rock
        List<Integer> out = GameProbe.lengthsWhile(2), back = GameProbe.lengthsWhile(3);
        assertTrue(out + " " + back, out.size() > 5 && back.size() > 10);
        assertEquals(Collections.nCopies(out.size() - 1, 12), GameProbe.steps(out)); // 8 at hook level 0
        assertEquals(Collections.nCopies(back.size() - 1, 6), GameProbe.steps(back)); // 2 at hook level 0
        assertTrue(h.uncaught.toString(), h.uncaught.isEmpty());
    }

    @Test
    public void t3_newGameOverASaveAsksFirst() throws Exception {
        GameProbe.quitLevel();
        chooseMenu(0);
        assertState(4);
        assertEquals(1, num(game(), "loadedFlag")); // the question: start over?
        key(SOFT_RIGHT); // no: back to the title, the save kept
        assertState(3);
        assertEquals(5, record()[0]);
        chooseMenu(0);
        assertEquals(1, num(game(), "loadedFlag"));
        key(SOFT_LEFT); // yes: the save is gone, the story begins
        assertEquals(0, num(game(), "loadedFlag"));
        assertEquals(4, GameProbe.state());
        assertEquals(null, record());
        assertEquals(0, MiningScene.score);
        assertEquals(0, num(game(), "currentLevel"));
        assertTrue(h.uncaught.toString(), h.uncaught.isEmpty());
    }
}
