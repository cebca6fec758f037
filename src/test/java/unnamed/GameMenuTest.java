/*
 * The mining game's start and its pages (GameMIDlet in MicroEmulator): G1 the opening question leads to the title
 * menu, the menu moves with the keys and each entry opens its screen; G5 the help and about pages, paging and back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.EmulatorHarness.DOWN;
import static unnamed.EmulatorHarness.FIRE;
import static unnamed.EmulatorHarness.SOFT_RIGHT;
import static unnamed.EmulatorHarness.UP;
import static unnamed.GameProbe.assertState;
import static unnamed.GameProbe.chooseMenu;
import static unnamed.GameProbe.game;
import static unnamed.GameProbe.key;
import static unnamed.GameProbe.num;
import static unnamed.GameProbe.state;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameMenuTest {
    private static EmulatorHarness h;

    @BeforeClass
    public static void startGame() {
        h = GameProbe.start(false);
    }

    @AfterClass
    public static void stop() {
        h.stop();
    }

    @Test
    public void t1_openingLeadsToTheMenuAndEachEntryOpensItsScreen() {
        assertTrue(h.current() instanceof MainCanvas);
        assertState(103); // the opening question (go online without asking?): no
        key(SOFT_RIGHT);
        assertState(3);
        assertEquals(0, num(game(), "menuOpen"));
        key(FIRE);
        assertEquals(1, num(game(), "menuOpen"));
        assertEquals(0, num(game(), "menuIndex"));
        key(UP);
        assertEquals(7, num(game(), "menuIndex"));
        key(DOWN);
        assertEquals(0, num(game(), "menuIndex"));
        key('8'); // the number keys move it too
        assertEquals(1, num(game(), "menuIndex"));
        // continue (the map), community and quick start (asked first: the question was answered no), more,
        // help, about, exit (its confirmation): each opens, and its right soft key leads back to the title
        int[][] entries = { { 1, 6 }, { 2, 104 }, { 3, 105 }, { 4, 17 }, { 5, 9 }, { 6, 8 }, { 7, 18 } };
        for (int[] e : entries) {
            chooseMenu(e[0]);
            assertState(e[1]);
            key(SOFT_RIGHT);
            assertState(3);
        }
        assertTrue(h.running());
        chooseMenu(0); // new game: the story
        assertState(4);
        assertEquals(0, num(game(), "currentLevel"));
        key(SOFT_RIGHT, 2);
        assertState(6);
        key(SOFT_RIGHT);
        assertState(3);
        assertTrue(h.uncaught.toString(), h.uncaught.isEmpty());
    }

    @Test
    public void t2_helpAndAboutPageAndGoBack() {
        chooseMenu(5);
        assertState(9);
        assertEquals(0, num(game(), "cursorIndex"));
        int[] keys = { UP, DOWN, DOWN, UP, '8', '2' };
        int[] pages = { 0, 1, 1, 0, 1, 0 };
        for (int i = 0; i < keys.length; i++) {
            key(keys[i]);
            assertEquals("after key " + i, pages[i], num(game(), "cursorIndex"));
        }
        key(DOWN);
        key(SOFT_RIGHT);
        assertState(3);
        assertEquals(0, num(game(), "cursorIndex")); // the help opens on its first page again
        chooseMenu(6);
        assertState(8);
        key(FIRE);
        key(DOWN);
        assertEquals(8, state());
        key(SOFT_RIGHT);
        assertState(3);
        assertTrue(h.uncaught.toString(), h.uncaught.isEmpty());
    }
}
