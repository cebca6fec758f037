/*
 * The mining game (GameMIDlet) and the community on the stand-in server: G8 upload the score (auto-login, the
 * challenge result with a challenge token), G9 enter the community from the title menu and come back, the quick start.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.EmulatorHarness.DOWN;
import static unnamed.EmulatorHarness.FIRE;
import static unnamed.EmulatorHarness.SOFT_LEFT;
import static unnamed.EmulatorHarness.SOFT_RIGHT;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameCommunityTest {
    private static EmulatorHarness h;

    @BeforeClass
    public static void startGame() throws Exception {
        EmulatorHarness.startServer();
        h = EmulatorHarness.start("unnamed.GameMIDlet");
        assertTrue(h.waitFor(() -> MainCanvas.screen != null && field("gameState") == 103, 10000));
        h.press(SOFT_LEFT); // the opening question: yes (no more asking before going online)
        assertTrue(h.waitFor(() -> field("gameState") == 3, 5000));
    }

    @AfterClass
    public static void stop() {
        h.stop();
    }

    private static GameCanvas game() {
        return (GameCanvas) MainCanvas.screen;
    }

    /** Runs r once on the game's frame thread between two frames (the game changes its state only there). */
    private static void onGameThread(Runnable r) {
        final BaseScreen game = MainCanvas.screen;
        final boolean[] done = { false };
        MainCanvas.screen = new BaseScreen() {
            public void update() {
                r.run();
                MainCanvas.screen = game;
                done[0] = true;
            }

            public void render(Graphics g) {
                game.render(g);
            }
        };
        assertTrue(h.waitFor(() -> done[0], 3000));
    }

    /** A private number/flag of the game's canvas (its state, the title menu's cursor), as an int. */
    private static int field(String name) {
        try {
            Field f = GameCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            Object v = f.get(game());
            return v instanceof Boolean ? (((Boolean) v) ? 1 : 0) : ((Number) v).intValue();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The level-cleared screen (13) with this score, answered with 是 (left soft key): submitScore. */
    private static void submit(int score) {
        final GameCanvas game = game();
        onGameThread(() -> {
            MiningScene.score = score;
            game.setState((byte) 13);
        });
        h.press(SOFT_LEFT);
        assertTrue("not submitted", h.waitFor(() -> field("gameState") == 20 && !game.submitting, 15000));
        onGameThread(() -> game.setState((byte) 3));
    }

    /** Title menu entry index chosen with the keys. */
    private static void chooseMenu(int index) {
        assertTrue(h.waitFor(() -> field("gameState") == 3, 5000));
        if (field("menuOpen") == 0)
            h.press(FIRE);
        for (int i = 0; i < 8 && field("menuIndex") != index; i++)
            h.press(DOWN);
        assertEquals(index, field("menuIndex"));
        h.press(FIRE);
    }

    /** The game's own canvas is current again and takes keys (any key leaves the pause picture). */
    private static void assertBackInGame() {
        assertTrue(h.waitFor(() -> h.current() instanceof MainCanvas, 5000));
        assertTrue(GameLoopCanvas.pendingExit);
        assertTrue(h.running());
        h.press(FIRE);
        assertTrue(h.waitFor(() -> field("gameState") == 3, 5000));
        assertTrue(h.uncaught.toString(), h.uncaught.isEmpty());
    }

    @Test
    public void t1_submitScoreLogsInAndRanksTheScore() throws Exception {
        assertNull(GameCanvas2.currentUser);
        submit(4321);
        assertEquals("小矿工", GameCanvas2.currentUser.name);
        String ranking = CoreProbe.ask("13800000002",
                "/op/games/10336/leaderboards/high_scores?data_span=2&pageNo=1&pageSize=10");
        String mine = ranking.substring(ranking.indexOf("<uid>1001</uid>"));
        mine = mine.substring(0, mine.indexOf("</highScore>"));
        assertEquals("4321", CoreProbe.tag(mine, "score"));
        assertEquals("2", CoreProbe.tag(mine, "rank"));
    }

    @Test
    public void t2_submitWithChallengeTokenUploadsTheResult() throws Exception {
        GameCanvas2.loginToken = "101"; // what accepting challenge 101 (from 1003) sets
        submit(2600);
        assertEquals("-1", GameCanvas2.loginToken);
        String history = CoreProbe.ask("13800000003",
                "/op/games/10336/challenger/challenger_history?pageNo=1&pageSize=10");
        assertTrue(history, history.contains("<challengerId>101</challengerId>"));
    }

    @Test
    public void t3_enterCommunityFromTheMenuAndBack() {
        chooseMenu(2);
        assertTrue("hub not reached", h.waitFor(() -> h.current() instanceof GameLoopCanvas && CoreProbe.atHub(), 30000));
        assertEquals("小矿工", ((Component) GameCanvas2.instance.mainMenu.tabBar.info.items.elementAt(0)).text);
        h.press(SOFT_LEFT);
        assertBackInGame();
    }

    @Test
    public void t4_quickStartShowsTheGameListAndBack() {
        final boolean[] sawLoadingDialog = { false }, watchEnd = { false };
        Thread watch = new Thread(() -> {
            while (!sawLoadingDialog[0] && !watchEnd[0]) {
                GameCanvas2 g = GameCanvas2.instance;
                if (g != null && g.pendingScreen == 100 && GameCanvas2.screens[0] instanceof LoadingDialog)
                    sawLoadingDialog[0] = true;
                EmulatorHarness.sleep(2);
            }
        });
        watch.start();
        chooseMenu(3);
        assertTrue("list not shown", h.waitFor(() -> CoreProbe.state() == 110
                && GameCanvas2.screens[0] instanceof ResultScreen && !CoreProbe.loading(), 30000));
        watchEnd[0] = true;
        assertTrue("no loading dialog (state 100)", sawLoadingDialog[0]);
        ResultScreen list = (ResultScreen) GameCanvas2.screens[0];
        assertEquals("休闲", list.item.typeName);
        assertArrayEquals(new String[] { "下载", "返回" }, list.labels);
        String details = list.item.detailsUrl;
        h.press(FIRE); // 下载: its details page (when the server gives one), and the game leaves the list
        assertTrue(h.waitFor(() -> list.items.isEmpty() && list.item == null && !CoreProbe.loading(), 5000));
        assertEquals(details == null ? Arrays.asList() : Arrays.asList(details), h.platformRequests);
        h.press(SOFT_RIGHT);
        assertBackInGame();
    }
}
