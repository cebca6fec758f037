/*
 * The community run by itself (MainMidlet, M1) on the stand-in server whose data turns the achievement module off:
 * C1 log in to the hub, C2 change the nickname, C12 pop-ups from the checks and the server, C13 leave.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.EmulatorHarness.DOWN;
import static unnamed.EmulatorHarness.FIRE;
import static unnamed.EmulatorHarness.LEFT;
import static unnamed.EmulatorHarness.RIGHT;
import static unnamed.EmulatorHarness.SOFT_LEFT;
import static unnamed.EmulatorHarness.SOFT_RIGHT;
import static unnamed.EmulatorHarness.UP;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import engine.base.MyMidlet;

/**
 * The four tests share one server and one running MIDlet, started once in startCommunity, and each
 * test begins where the previous one left the hub; name order keeps t4, which ends the MIDlet,
 * last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CommunityHubTest {
    private static EmulatorHarness h;

    @BeforeClass
    public static void startCommunity() throws Exception {
        List<String> data = Files.readAllLines(Paths.get("stubs/gameserver-data.txt"), StandardCharsets.UTF_8);
        data.replaceAll(l -> l.startsWith("modules|") ? "modules|true|false|true|true|true|true" : l);
        File file = new File("target/testscore-hub-data.txt");
        Files.write(file.toPath(), data, StandardCharsets.UTF_8);
        // The server goes first because startServer sets community.server, which the MIDlet's
        // requests use.
        EmulatorHarness.startServer(file.getPath());
        h = EmulatorHarness.start("unnamed.MainMidlet");
    }

    @AfterClass
    public static void stop() {
        h.stop();
    }

    private static ChallengeScreen hub() {
        return GameCanvas2.instance.mainMenu;
    }

    private static String shownName() {
        // The name on the hub is the text of the first item in the tab bar's info panel.
        return ((Component) hub().tabBar.info.items.elementAt(0)).text;
    }

    /** Answers the open input box with text (null = cancel); the community's canvas must be current again. */
    private static void answer(String text) {
        if (text == null) {
            h.command("取消");
        } else {
            h.type(text);
            h.command("确定");
        }
        assertSame(((MyMidlet) h.midlet()).gameCanvas, h.current());
    }

    /** The pop-up's text (spaces dropped, as wrapping may drop them); it is then closed with FIRE. */
    private static String closePopup() {
        assertTrue("no pop-up", h.waitFor(() -> CoreProbe.popup() != null, 3000));
        String text = CoreProbe.popup().replace(" ", "");
        h.press(FIRE);
        // Waiting for screens[1] to empty makes sure the next key reaches the screen below, not
        // the pop-up.
        assertTrue("pop-up not closed", h.waitFor(() -> GameCanvas2.screens[1] == null, 3000));
        return text;
    }

    private static void openNicknameBox() {
        h.press(FIRE);
        assertTrue(h.waitFor(() -> h.current() instanceof Form, 3000));
    }

    @Test
    public void t1_loginShowsHubWithServerNameAndModuleSwitches() {
        assertTrue("hub not reached", h.waitFor(CoreProbe::atHub, 30000));
        assertSame(((MyMidlet) h.midlet()).gameCanvas, h.current());
        assertEquals("小矿工", GameCanvas2.currentUser.name);
        assertEquals("小矿工", shownName());
        assertNull(CoreProbe.popup());
        // The array is sized from the hub's tab list, so its length must equal the six flags
        // written in startCommunity; index 1 is the tab the server turned off.
        boolean[] enabled = new boolean[hub().tabList.items.size()];
        for (int i = 0; i < enabled.length; i++)
            enabled[i] = ((Button) hub().tabList.items.elementAt(i)).enabled;
        assertArrayEquals(new boolean[] { true, false, true, true, true, true }, enabled);

        h.press(RIGHT); // 成就, turned off by the server
        assertEquals(1, hub().tabList.selectedIndex);
        h.press(FIRE);
        // Here waitFor returning false is the pass: for 800 ms nextState stays 0, so FIRE on the
        // disabled tab starts no change of state.
        assertFalse(h.waitFor(() -> GameCanvas2.instance.nextState != 0, 800));
        h.press(LEFT);
        // From index 0, DOWN lands on index 3, as the next assertion checks.
        h.press(DOWN); // 评论 works: in and back
        assertEquals(3, hub().tabList.selectedIndex);
        h.press(FIRE);
        // Loading must also be clear, since screens get no keys while it is set and the SOFT_RIGHT
        // below would be lost.
        assertTrue(h.waitFor(() -> GameCanvas2.screens[0] instanceof CommentsPage && !CoreProbe.loading(), 10000));
        h.press(SOFT_RIGHT);
        assertTrue(h.waitFor(CoreProbe::atHub, 5000));
    }

    @Test
    public void t2_nicknameChecksServerErrorAndRename() throws Exception {
        // The loop stops as soon as the info panel has focus, so it works whether focus starts on
        // the tabs or already on the top row, with at most two presses.
        for (int i = 0; i < 2 && !hub().tabBar.info.focused; i++)
            h.press(UP); // to the top row, then to (修改)
        assertTrue(hub().tabBar.info.focused);
        openNicknameBox();
        answer("a<b");
        assertEquals("含有特殊字符", closePopup());
        openNicknameBox();
        answer("一二三四五六七八九"); // 18 > 16
        assertEquals("输入的昵称长度太长", closePopup());
        openNicknameBox();
        answer(""); // passes the checks; the server refuses it
        String refusal = CoreProbe.tag(CoreProbe.ask("13800000002", "/op/games/0/up_nick_name?name="), "message");
        assertEquals(refusal.replace(" ", ""), closePopup());
        openNicknameBox();
        answer(null);
        assertNull(CoreProbe.popup());
        assertEquals("小矿工", GameCanvas2.currentUser.name);
        assertEquals("小矿工", shownName());

        openNicknameBox();
        // The space in the name is kept: the user object, the hub and the server's leaderboard,
        // read as another player, must all show it.
        answer("矿工 A1");
        closePopup(); // the server's answer
        assertEquals("矿工 A1", GameCanvas2.currentUser.name);
        assertEquals("矿工 A1", shownName());
        String ranking = CoreProbe.ask("13800000002", "/op/games/0/leaderboards/high_scores?data_span=2&pageNo=1&pageSize=10");
        assertTrue(ranking, ranking.contains("<name>矿工 A1</name>"));
        assertTrue(CoreProbe.atHub());
    }

    @Test
    public void t3_writeScreenRefusesEmptyAndSpecialText() {
        // Setting nextState directly opens the editor without going through the comments page, yet
        // its back key still leads to the comments page and then the hub.
        GameCanvas2.instance.nextState = 42; // the comment editor (the comments page opens it)
        assertTrue(h.waitFor(() -> GameCanvas2.screens[0] instanceof ListScreen, 5000));
        h.press(DOWN); // 发送
        h.press(FIRE);
        assertEquals("不能为空!", closePopup());
        h.press(UP);
        h.press(FIRE);
        assertTrue(h.waitFor(() -> h.current() instanceof TextBox, 3000));
        answer("a<b");
        // The input box accepts the special character; the refusal only comes when 发送 is pressed.
        assertEquals("a<b", ((ListScreen) GameCanvas2.screens[0]).inputBox.text);
        h.press(DOWN);
        h.press(FIRE);
        assertEquals("含有特殊字符", closePopup());
        h.press(SOFT_RIGHT);
        assertTrue(h.waitFor(() -> GameCanvas2.screens[0] instanceof CommentsPage && !CoreProbe.loading(), 10000));
        h.press(SOFT_RIGHT);
        assertTrue(h.waitFor(CoreProbe::atHub, 5000));
    }

    @Test
    public void t4_leaveSoftKeyEndsTheCommunity() {
        h.press(SOFT_LEFT);
        assertTrue(h.waitFor(() -> !h.running(), 5000));
        // uncaught holds what escaped any thread since this harness started, so the check covers
        // every earlier test as well.
        assertTrue(GameLoopCanvas.pendingExit);
        assertTrue(h.uncaught.toString(), h.uncaught.isEmpty());
    }
}
