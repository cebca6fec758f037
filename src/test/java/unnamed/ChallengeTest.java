/*
 * Job C6 (challenges, state 3) run from MainMidlet against the stand-in server: wins/losses/rate, the
 * current challenges (cancel = deleted on the server, play = the community closes with its id), the
 * history tab, paging; an emptied last page steps back. The last test leaves the community: name order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.ScreenProbe.*;
import static unnamed.EmulatorHarness.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChallengeTest extends HubTest {
    /** The open challenges the nine new players sent me, newest first. */
    static List<String> open = new ArrayList<String>();

    /**
     * Nine more players each challenge me, lose to my 2000 (finished: history) and challenge me again (open).
     * Current: those nine, 101 (钻石猎人's), 102 (mine to 老王); history: the nine, 103 (lost), 104 (won).
     */
    @BeforeClass
    public static void setUp() throws Exception {
        startServer();
        String sponsor = "/op/games/0/challenger/sponsor_challenger?experimentNum=1&byChallengerUid=1001&timeLong=";
        String upload = "/op/games/0/challenger/upload_challenger_result?challengerId=";
        for (int k = 1; k <= 9; k++) {
            String id = CoreProbe.tag(seed(tel(k), sponsor + 6), "challengerId");
            seed(tel(k), upload + id + "&score=1000");
            seed("13000000000", upload + id + "&score=2000"); // before the phone logs in
            open.add(0, CoreProbe.tag(seed(tel(k), sponsor + 12), "challengerId"));
        }
        h = startAtHub();
    }

    static String tel(int k) {
        return "1390000000" + k;
    }

    /** The current challenges the stand-in lists for the player with this phone number. */
    static String currentOf(String tel) throws Exception {
        return seed(tel, "/op/games/0/challenger/challenger_list?pageNo=1&pageSize=20");
    }

    @Test
    public void t1_cancellingTheOnlyRowOfTheLastPageStepsBackAPage() throws Exception {
        open(2);
        BattleScreen b = (BattleScreen) screen();
        assertEquals(11, rows(b.movementList));
        assertEquals("1/2|下一页|", lastRow(b.movementList));
        moveTo(b.movementList, 10);
        key(FIRE);
        await(() -> shows(b.movementList) && lastRow(b.movementList).contains("2/2"));
        assertEquals(2, rows(b.movementList));
        assertTrue(row(b.movementList, 0), row(b.movementList, 0).matches("小矿工向老王发起挑战.*\\|继续\\|取消\\|"));
        assertEquals("上一页|2/2|", lastRow(b.movementList));

        moveTo(b.movementList, 0);
        key(RIGHT); // 取消
        key(FIRE);
        await(() -> shows(b.movementList) && lastRow(b.movementList).equals("1/1|"));
        assertEquals(11, rows(b.movementList));
        assertFalse(currentOf("13800000004").contains("<challengerId>102<")); // 老王's view
    }

    @Test
    public void t2_challengesShowTheRecordCancelHistoryAndPlay() throws Exception {
        open(2);
        BattleScreen b = (BattleScreen) screen();
        assertTrue(texts(b), texts(b).contains("|胜:10|负:1|胜率:90%|"));
        assertTrue(row(b.movementList, 0), row(b.movementList, 0).matches("游客.*向小矿工发起挑战\\(12小时\\).*\\|应战\\|取消\\|"));
        assertTrue(row(b.movementList, 9), row(b.movementList, 9).startsWith("钻石猎人向小矿工发起挑战"));

        moveTo(b.movementList, 0);
        key(RIGHT); // 取消 on the newest
        key(FIRE);
        await(() -> rows(b.movementList) == 10);
        assertFalse(currentOf(tel(9)).contains("<challengerId>" + open.get(0) + "<"));

        key(UP); // row 0 -> tabs
        key(RIGHT); // history, loaded the first time
        await(() -> shows(b.historyList) && hidden(b.movementList));
        assertEquals(11, rows(b.historyList));
        assertTrue(row(b.historyList, 0), row(b.historyList, 0).replace("|", "").matches("游客.* 1000分 vs 小矿工 2000分, 小矿工胜"));
        assertEquals("1/2|下一页|", lastRow(b.historyList));
        moveTo(b.historyList, 10);
        key(FIRE);
        await(() -> shows(b.historyList) && lastRow(b.historyList).contains("2/2"));
        assertTrue(row(b.historyList, 0), row(b.historyList, 0).replace("|", "").equals("小矿工 2300分 vs 挖宝达人 1700分, 小矿工胜"));
        moveTo(b.historyList, 1);
        key(FIRE);
        await(() -> shows(b.historyList) && lastRow(b.historyList).contains("1/2"));

        moveTo(b.historyList, 0);
        key(UP);
        key(LEFT); // back to the current challenges
        await(() -> shows(b.movementList) && hidden(b.historyList));
        moveTo(b.movementList, 0);
        key(LEFT); // 应战
        key(FIRE);
        assertTrue(h.waitFor(() -> !h.running(), 15000)); // the community closed to play it
        assertEquals(open.get(1), GameCanvas2.loginToken);
    }
}
