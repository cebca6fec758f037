/*
 * Job C9 (find players, states 7 -> 8 -> 54) run from MainMidlet against the stand-in server: the phone and
 * nickname fields through the input box (tags 3, 6), the results and their pages, add-friend (the server
 * then lists the friend) and view (the player's dynamics, with paging).
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.EmulatorHarness.*;
import static unnamed.FormProbe.*;
import static unnamed.ScreenProbe.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Runs its tests in name order (t1, t2, t3) on one emulator session that HubTest's fields hold, so
 * each test starts wherever the previous one left the client.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FindPlayersTest extends HubTest {
    /** 挖宝达人's phone, short: MicroEmulator's NUMERIC field takes no number past int range. */
    static final String TEL = "1380005";

    /** Eleven new players (游客..., two pages by nickname) and 黑&白; 挖宝达人 beats his best 11 times (11 dynamics). */
    @BeforeClass
    public static void setUp() throws Exception {
        List<String> data = Files.readAllLines(Paths.get("stubs/gameserver-data.txt"), StandardCharsets.UTF_8);
        // Shortens player 1005's phone to TEL wherever that record appears, so the search by phone
        // can type it into the numeric field.
        data.replaceAll(l -> l.replace("player|1005|13800000005|", "player|1005|" + TEL + "|"));
        // The & in this nickname tests that the search keeps it as part of the name instead of
        // splitting the request on it.
        data.add("player|1009|13800000009|黑&白|100|||");
        File file = new File("target/tests2-find-data.txt");
        Files.write(file.toPath(), data, StandardCharsets.UTF_8);
        startServer(file.getPath());
        // Registers players 13900000001 to 13900000011, and raises 挖宝达人's best from 3400 (k=1) to
        // 4400 (k=11), so he has eleven score dynamics.
        for (int k = 1; k <= 11; k++) {
            seed(String.valueOf(13900000000L + k), "/op/games/0/auto_reg");
            seed(TEL, "/op/games/0/leaderboards/?score=" + (3300 + 100 * k));
        }
        h = startAtHub();
    }

    /** Friends (5) -> 添加好友 -> the search form (7). */
    static SettingsScreen form() {
        // The friends screen is reloaded here, so idle() first waits out the client's one-second
        // drop of a repeated request.
        idle();
        open(4);
        key(FIRE);
        // Waits for both the pending state and the screen object, since the state changes before
        // the new screen is shown.
        await(() -> GameCanvas2.instance.pendingScreen == 7 && screen() instanceof SettingsScreen);
        return (SettingsScreen) screen();
    }

    /** From the selected form row: 搜索 (downs = rows to go down), then the results (8). */
    static SearchResultPage search(int downs) {
        // The form's rows run phone, nickname, 搜索, so two downs reach 搜索 from the phone field and
        // one from the nickname field.
        for (int i = 0; i < downs; i++)
            key(DOWN);
        key(FIRE);
        await(() -> GameCanvas2.instance.pendingScreen == 8 && screen() instanceof SearchResultPage);
        return (SearchResultPage) screen();
    }

    @Test
    public void t1_findByPhoneAddFriendAndViewDynamics() throws Exception {
        SettingsScreen f = form();
        key(FIRE); // phone field
        answer(TEL);
        assertEquals(TEL, f.phoneField.text);
        SearchResultPage r = search(2);
        // One player row plus the pager row.
        assertEquals(2, rows(r.resultList));
        assertEquals("挖宝达人|添加好友|查看|", row(r.resultList, 0));
        assertEquals("1/1|", lastRow(r.resultList));

        key(FIRE); // 添加好友
        assertEquals("添加好友成功", closePopup());
        assertTrue(seed(TEL, "/op/friend_requests/friend_list?pageNo=1&pageSize=10").contains("<name>小矿工</name>"));

        // RIGHT moves from 添加好友 to 查看 on the same row.
        key(RIGHT); // 查看
        key(FIRE);
        await(() -> GameCanvas2.instance.pendingScreen == 54 && screen() instanceof DynamicsScreen);
        DynamicsScreen d = (DynamicsScreen) screen();
        assertTrue(texts(d), texts(d).startsWith("挖宝达人|玩家动态|"));
        // Ten dynamics plus the pager row; newest first, so page 1 runs 4400 down to 3500 and page
        // 2 holds only 3400.
        assertEquals(11, rows(d.menu));
        assertEquals("挖宝达人刷新了最高分: 4400|", row(d.menu, 0));
        assertEquals("1/2|下一页|", lastRow(d.menu));
        // Row 10 is the pager, whose selected item is 下一页.
        moveTo(d.menu, 10);
        key(FIRE);
        await(() -> lastRow(d.menu).contains("2/2"));
        assertEquals("挖宝达人刷新了最高分: 3400|", row(d.menu, 0));
        assertEquals("上一页|2/2|", lastRow(d.menu));
        // On page 2 the pager is row 1, after its one dynamic, and 上一页 is the pager's first item.
        moveTo(d.menu, 1);
        key(FIRE);
        await(() -> lastRow(d.menu).equals("1/2|下一页|"));
        assertEquals("挖宝达人刷新了最高分: 4400|", row(d.menu, 0));
    }

    @Test
    public void t2_findByNicknamePagesBothWays() {
        SettingsScreen f = form();
        key(DOWN); // nickname field
        key(FIRE);
        answer("游客");
        assertEquals("游客", f.nicknameField.text);
        SearchResultPage r = search(1);
        // Ten of the eleven 游客 players plus the pager; page 2 then has one player and the pager.
        assertEquals(11, rows(r.resultList));
        // A regex, because the digits after 游客 are not fixed by the seed.
        assertTrue(row(r.resultList, 0), row(r.resultList, 0).matches("游客\\d+\\|添加好友\\|查看\\|"));
        assertEquals("1/2|下一页|", lastRow(r.resultList));
        moveTo(r.resultList, 10);
        key(FIRE);
        await(() -> lastRow(r.resultList).contains("2/2"));
        assertEquals(2, rows(r.resultList));
        assertTrue(row(r.resultList, 0), row(r.resultList, 0).matches("游客\\d+\\|添加好友\\|查看\\|"));
        assertEquals("上一页|2/2|", lastRow(r.resultList));
        moveTo(r.resultList, 1);
        key(FIRE);
        await(() -> lastRow(r.resultList).equals("1/2|下一页|"));
    }

    @Test
    public void t3_emptySearchAndAddingAFriendAgainGiveTheServersMessage() {
        form();
        // After the earlier tests the form opens with both fields empty, so 搜索 sends no criterion.
        search(2); // both fields empty
        assertEquals("请输入昵称或手机号", closePopup());
        SearchResultPage r = (SearchResultPage) screen();
        // An empty result list shows a single 暂无记录 row.
        assertEquals("暂无记录|", texts(r.resultList));
        idle();
        // The right soft key goes back to the search form (state 7).
        key(SOFT_RIGHT);
        await(() -> GameCanvas2.instance.pendingScreen == 7 && screen() instanceof SettingsScreen);
        key(DOWN);
        key(FIRE);
        answer("老王");
        r = search(1);
        assertEquals("老王|添加好友|查看|", row(r.resultList, 0));
        key(FIRE);
        // 老王 is already my friend in the default data, so the server refuses the request.
        assertEquals("老王已经是你的好友", closePopup());

        idle();
        key(SOFT_RIGHT);
        await(() -> GameCanvas2.instance.pendingScreen == 7 && screen() instanceof SettingsScreen);
        key(DOWN);
        key(FIRE);
        answer("黑&白"); // & stays in the name searched for
        r = search(1);
        assertEquals("黑&白|添加好友|查看|", row(r.resultList, 0));
    }
}
