/*
 * Job C4 (sponsor a challenge, state 32) run from MainMidlet against the stand-in server: the duration
 * choice, the server's answers 3001 (the "already challenged" dialog), an error (its message) and 0 (play now).
 * The last test leaves the community, so the tests run in name order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.ScreenProbe.*;
import static unnamed.EmulatorHarness.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SponsorTest extends HubTest {

    /** This test's data lists me among my own friends, so the server's refusal of a challenge to myself is reached. */
    @BeforeClass
    public static void setUp() throws Exception {
        List<String> data = Files.readAllLines(Paths.get("stubs/gameserver-data.txt"), StandardCharsets.UTF_8);
        data.add("friend|1001|1001");
        File file = new File("target/tests-sponsor-data.txt");
        Files.write(file.toPath(), data, StandardCharsets.UTF_8);
        startServer(file.getPath());
        h = startAtHub();
    }

    /** From the overall ranking (淘金王, 钻石猎人, 挖宝达人, 老王, 金矿新手): challenge the player of row i. */
    static DurationScreen challengeRow(int i) {
        open(0);
        GameState g = (GameState) screen();
        moveTo(g.topList, i);
        key(FIRE);
        await(() -> GameCanvas2.instance.pendingScreen == 32 && screen() instanceof DurationScreen);
        return (DurationScreen) screen();
    }

    @Test
    public void t1_alreadyChallengedShowsTheDialogWhoseViewOpensTheChallenges() throws Exception {
        challengeRow(1); // 钻石猎人 has an open challenge with me
        key(DOWN); // arrows -> 确定
        key(FIRE);
        await(() -> GameCanvas2.screens[1] instanceof WaitTask);
        WaitTask dialog = (WaitTask) GameCanvas2.screens[1];
        assertEquals("查看", dialog.labels[0]);
        assertEquals("返回", dialog.labels[1]);
        Field lines = DialogPanel.class.getDeclaredField("lines");
        lines.setAccessible(true);
        String shown = String.join("", (String[]) lines.get(dialog));
        assertTrue(shown, shown.contains("钻石猎人") && shown.contains("未完成的挑战"));

        key(FIRE); // 查看
        await(() -> GameCanvas2.screens[1] == null && screen() instanceof BattleScreen);
        String rows = texts(((BattleScreen) screen()).movementList);
        assertTrue(rows, rows.contains("钻石猎人向小矿工发起挑战"));
    }

    @Test
    public void t2_durationStopsAtItsEndsAnErrorShowsTheMessageAndCancelReturns() {
        open(0);
        GameState g = (GameState) screen();
        moveTo(g.topList, 0);
        key(UP);
        key(RIGHT); // friends' tab: 淘金王, 老王, then my own row
        await(() -> shows(g.friendList));
        moveTo(g.friendList, 2);
        key(FIRE);
        await(() -> screen() instanceof DurationScreen);
        DurationScreen d = (DurationScreen) screen();
        assertEquals("1001", DurationScreen.message);

        key(FIRE); // ＜ at 6
        assertEquals("6", d.durationItem.text);
        key(RIGHT); // ＞
        for (String hours : new String[] { "12", "24", "48", "48" }) {
            key(FIRE);
            assertEquals(hours, d.durationItem.text);
        }
        key(DOWN);
        key(FIRE); // 确定: the server refuses a challenge to myself
        await(() -> GameCanvas2.screens[1] instanceof HeaderBar);
        assertTrue(CoreProbe.popup(), CoreProbe.popup().contains("挑战参数错误"));

        key(FIRE); // closes the message
        await(() -> GameCanvas2.screens[1] == null);
        key(RIGHT); // 取消
        key(FIRE);
        await(() -> GameCanvas2.instance.pendingScreen == 1 && screen() instanceof GameState);
    }

    @Test
    public void t3_sponsoringPlaysTheNewChallengeAtOnce() throws Exception {
        DurationScreen d = challengeRow(0); // 淘金王
        key(RIGHT);
        key(FIRE);
        key(FIRE);
        assertEquals("24", d.durationItem.text);
        key(DOWN);
        key(FIRE);
        assertTrue(h.waitFor(() -> !h.running(), 15000)); // the community closed to play
        assertFalse(GameCanvas2.running);
        String listed = seed("13800000002", "/op/games/0/challenger/challenger_list?pageNo=1&pageSize=10");
        assertEquals(GameCanvas2.loginToken, CoreProbe.tag(listed, "challengerId"));
        assertTrue(listed, CoreProbe.tag(listed, "content").startsWith("小矿工向淘金王发起挑战(24小时)"));
    }
}
