/*
 * Job C3 (ranking, state 1) run from MainMidlet against the stand-in server: the overall list with my
 * score and rank, its pages both ways, the friends' tab and its pages, picking a player to challenge;
 * a session that expired is renewed and the request repeated.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.ScreenProbe.*;
import static unnamed.EmulatorHarness.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class RankingTest extends HubTest {
    static String last; // uid of the 150-point player

    /** Nine more players (游客..., 950 down to 150 points), all friends of mine: both lists get a second page. */
    @BeforeClass
    public static void setUp() throws Exception {
        startServer();
        for (int k = 1; k <= 9; k++) {
            seed("1390000000" + k, "/op/games/0/leaderboards/?score=" + (1050 - 100 * k));
            seed("1390000000" + k, "/op/friend_requests/friend_accept?friendId=1001");
            last = CoreProbe.tag(seed("1390000000" + k, "/op/games/0/auto_reg"), "uid");
        }
        h = startAtHub();
    }

    @Test
    public void overallRankingShowsMeInTheHeaderPagesBothWaysAndPicksAPlayer() {
        open(0);
        GameState g = (GameState) screen();
        String all = texts(g);
        assertTrue(all, all.contains("|分数:1500|总排行:5|"));
        // others only, by rank (I am 5th, so not listed), then the pager
        assertEquals(11, rows(g.topList));
        assertTrue(row(g.topList, 0), row(g.topList, 0).startsWith("淘金王|排名:1|最高分:5200|发起挑战|"));
        assertTrue(row(g.topList, 4), row(g.topList, 4).contains("排名:6|最高分:950|"));
        assertFalse(texts(g.topList).contains("小矿工"));
        assertEquals("1/2|下一页|", lastRow(g.topList));

        moveTo(g.topList, 10);
        key(FIRE);
        await(() -> shows(g.topList) && lastRow(g.topList).contains("2/2"));
        assertEquals(5, rows(g.topList));
        assertTrue(row(g.topList, 0), row(g.topList, 0).contains("排名:12|最高分:450|"));
        assertFalse(texts(g.topList).contains("小矿工"));
        assertEquals("上一页|2/2|", lastRow(g.topList));
        assertTrue(texts(g).contains("|总排行:5|"));

        moveTo(g.topList, 4);
        key(FIRE);
        await(() -> shows(g.topList) && lastRow(g.topList).contains("1/2"));
        assertTrue(row(g.topList, 1), row(g.topList, 1).startsWith("钻石猎人|排名:2|"));

        moveTo(g.topList, 1);
        key(FIRE);
        await(() -> GameCanvas2.instance.pendingScreen == 32 && screen() instanceof DurationScreen);
        assertEquals("1003", DurationScreen.message);
    }

    @Test
    public void friendsTabLeavesMeOutPagesAndPicksOnTheSecondPage() {
        open(0);
        GameState g = (GameState) screen();
        moveTo(g.topList, 0);
        key(UP); // row 0 -> tabs
        key(RIGHT);
        await(() -> shows(g.friendList) && hidden(g.topList));
        assertEquals(11, rows(g.friendList));
        assertTrue(row(g.friendList, 0), row(g.friendList, 0).startsWith("淘金王|排名:1|"));
        assertTrue(row(g.friendList, 2), row(g.friendList, 2).contains("|排名:4|最高分:950|"));
        assertFalse(texts(g.friendList).contains("小矿工"));
        assertEquals("1/2|下一页|", lastRow(g.friendList));

        moveTo(g.friendList, 10);
        key(FIRE);
        await(() -> shows(g.friendList) && lastRow(g.friendList).contains("2/2"));
        assertEquals(2, rows(g.friendList));
        assertTrue(row(g.friendList, 0), row(g.friendList, 0).contains("排名:12|最高分:150|"));
        assertEquals("上一页|2/2|", lastRow(g.friendList));

        moveTo(g.friendList, 0);
        key(FIRE);
        await(() -> GameCanvas2.instance.pendingScreen == 32 && screen() instanceof DurationScreen);
        assertEquals(last, DurationScreen.message);
    }

    /** The phone's session is renewed elsewhere, so the next list answer is 1007: the client logs in and repeats. */
    @Test
    public void expiredSessionIsRenewedAndTheRequestRepeated() throws Exception {
        seed("13000000000", "/op/games/0/auto_reg");
        open(0); // the list is fetched here on the first visit, else by the next page
        GameState g = (GameState) screen();
        moveTo(g.topList, 10);
        key(FIRE);
        await(() -> shows(g.topList) && lastRow(g.topList).contains("2/2"));
        assertEquals(null, CoreProbe.popup());
    }
}
