/*
 * Test helpers for the mining game tests (GameMIDlet): the game canvas's private state, steps run on the game's
 * own frame thread, a key pressed on the frame the hook points where wanted, and the usual ways through the game.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.EmulatorHarness.DOWN;
import static unnamed.EmulatorHarness.FIRE;
import static unnamed.EmulatorHarness.SOFT_LEFT;
import static unnamed.EmulatorHarness.SOFT_RIGHT;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Graphics;

final class GameProbe {
    static EmulatorHarness h;

    private GameProbe() {
    }

    /** Starts GameMIDlet (keepStores: a restart of the phone program) once the last run's frame loop has ended. */
    static EmulatorHarness start(boolean keepStores) {
        assertTrue("old frame loop still running", h == null || h.waitFor(() -> {
            for (StackTraceElement[] st : Thread.getAllStackTraces().values())
                for (StackTraceElement e : st)
                    if (e.getClassName().equals(MainCanvas.class.getName()) && e.getMethodName().equals("run"))
                        return false;
            return true;
        }, 5000));
        return h = EmulatorHarness.start("unnamed.GameMIDlet", keepStores);
    }

    static GameCanvas game() {
        return (GameCanvas) MainCanvas.screen;
    }

    static MiningScene scene() {
        return (MiningScene) get(game(), "gameData");
    }

    static Object get(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object o, String name, Object value) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A private number or flag (1/0) of o. */
    static int num(Object o, String name) {
        Object v = get(o, name);
        return v instanceof Boolean ? (((Boolean) v) ? 1 : 0) : ((Number) v).intValue();
    }

    /** The game canvas's state: 3 title, 4 story, 5 level, 6 map, 7 talk, 8 about, 9 help, 10 shop, 11 target... */
    static int state() {
        return MainCanvas.screen instanceof GameCanvas ? num(game(), "gameState") : -1;
    }

    static void assertState(int s) {
        assertTrue("state " + state() + ", not " + s, h.waitFor(() -> state() == s, 5000));
    }

    /** Runs step before each game frame, on the frame thread, until it returns true (that frame still runs) or the
     * MIDlet ends. */
    static void eachFrame(BooleanSupplier step, long ms) {
        final BaseScreen game = MainCanvas.screen;
        final boolean[] done = { false };
        final Throwable[] failed = { null };
        MainCanvas.screen = new BaseScreen() {
            public void update() {
                boolean last = true;
                try {
                    last = step.getAsBoolean();
                } catch (Throwable t) {
                    failed[0] = t;
                }
                game.update();
                if (last) {
                    MainCanvas.screen = game;
                    done[0] = true;
                }
            }

            public void render(Graphics g) {
                game.render(g);
            }
        };
        if (!h.waitFor(() -> done[0] || !GameMIDlet.running, ms) || !done[0]) {
            MainCanvas.screen = game;
            if (GameMIDlet.running) // else the frame loop has ended with the MIDlet
                throw new AssertionError("frame step not done in " + ms + " ms");
        }
        if (failed[0] != null)
            throw new AssertionError(failed[0]);
    }

    /** Runs r once on the game's frame thread, before a frame (the game changes its state only there). */
    static void onGameThread(Runnable r) {
        eachFrame(() -> {
            r.run();
            return true;
        }, 3000);
    }

    /** Presses the key on the canvas (its keyPressed) on the first frame when holds, releases it on the next. */
    static void keyWhen(int code, BooleanSupplier when, long ms) {
        final MainCanvas canvas = (MainCanvas) h.current();
        final boolean[] down = { false };
        eachFrame(() -> {
            if (down[0]) {
                canvas.keyReleased(code);
                return true;
            }
            if (when.getAsBoolean()) {
                canvas.keyPressed(code);
                down[0] = true;
            }
            return false;
        }, ms);
    }

    /** A key press handled by the next frame (keys timed to frames: none lost, none late). */
    static void key(int code) {
        keyWhen(code, () -> true, 3000);
    }

    static void key(int code, int times) {
        for (int i = 0; i < times; i++)
            key(code);
    }

    /** Presses FIRE on the frame the swinging hook reaches this (even) angle: the hook goes out there. */
    static void fireAt(int angle) {
        final MiningScene m = scene();
        keyWhen(FIRE, () -> {
            int a = num(m, "swingAngle");
            boolean back = a >= num(m, "maxSwingAngle") || a > num(m, "minSwingAngle") && num(m, "swingingBack") == 1;
            return num(m, "gameState") == 1 && a + (back ? -2 : 2) == angle;
        }, 12000);
        assertEquals(2, num(m, "gameState"));
        assertEquals(angle, num(m, "swingAngle"));
    }

    /** The hook's length on each frame while the scene is in state s (2 out, 3 back), until it leaves it. */
    static List<Integer> lengthsWhile(int s) {
        final MiningScene m = scene();
        final List<Integer> l = new ArrayList<Integer>();
        eachFrame(() -> {
            if (num(m, "gameState") == s)
                l.add(num(m, "hookLength"));
            return !l.isEmpty() && num(m, "gameState") != s;
        }, 15000);
        return l;
    }

    /** The steps between the lengths (all equal when the hook moves at one speed). */
    static List<Integer> steps(List<Integer> lengths) {
        List<Integer> d = new ArrayList<Integer>();
        for (int i = 1; i < lengths.size(); i++)
            d.add(Math.abs(lengths.get(i) - lengths.get(i - 1)));
        return d;
    }

    /** The level's clock is set to run out in ms milliseconds. */
    static void clockEndsIn(long ms) {
        final MiningScene m = scene();
        onGameThread(() -> m.extraTime = System.currentTimeMillis() - m.startTime + ms);
    }

    /** Ends the level (its clock runs out) with this score; waits for the next screen. */
    static void endLevelWith(int score) {
        onGameThread(() -> MiningScene.score = score);
        clockEndsIn(200);
        assertTrue("level did not end", h.waitFor(() -> state() != 5, 5000));
    }

    /** Answers the opening question: online = go online from the menu without asking again. */
    static void toTitle(boolean online) {
        assertState(103);
        key(online ? SOFT_LEFT : SOFT_RIGHT);
        assertState(3);
    }

    /** Chooses a title menu entry with the keys. */
    static void chooseMenu(int index) {
        assertState(3);
        if (num(game(), "menuOpen") == 0)
            key(FIRE);
        for (int i = 0; i < 8 && num(game(), "menuIndex") != index; i++)
            key(DOWN);
        assertEquals(index, num(game(), "menuIndex"));
        key(FIRE);
    }

    /** From the map (6): into the level's talk and through it, past the shop (left with its right soft key), into the level. */
    static void mapToLevel() {
        key(FIRE);
        assertState(7);
        for (int i = 0; i < 10 && state() == 7; i++)
            key(FIRE);
        if (state() == 10) {
            key(SOFT_RIGHT);
            assertState(11);
        }
        assertState(11);
        key(SOFT_RIGHT);
        assertState(5);
    }

    /** New game from the title: story, map, talk, the level's target, level 0 (its hint shown until a key). */
    static void newGameToLevel() {
        chooseMenu(0);
        assertState(4);
        for (int i = 0; i < 4 && state() == 4; i++)
            key(SOFT_RIGHT);
        assertState(6);
        mapToLevel();
    }

    /** From a level: pause key, the third entry (quit), confirmed: the title. */
    static void quitLevel() {
        key(SOFT_LEFT);
        key(DOWN, 2);
        key(FIRE);
        assertEquals(1, num(game(), "kOpen"));
        key(SOFT_LEFT);
        assertState(3);
    }
}
