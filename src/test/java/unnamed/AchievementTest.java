/*
 * Job C5 (achievements, states 2 and 10) run from MainMidlet against the stand-in server: mine unlocked
 * then locked, the friends' tab with their points, a friend's achievements, and a friend with none.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.ScreenProbe.*;
import static unnamed.EmulatorHarness.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class AchievementTest extends HubTest {
    static String newcomer;

    /** One more friend of mine, who has unlocked nothing. */
    @BeforeClass
    public static void setUp() throws Exception {
        startServer();
        seed("13900000001", "/op/friend_requests/friend_accept?friendId=1001");
        newcomer = CoreProbe.tag(seed("13900000001", "/op/games/0/auto_reg"), "uid");
        h = startAtHub();
    }

    /** Opens the achievements and their friends' tab (淘金王 60, 老王 10, the newcomer 0; not me). */
    static RankState friendsTab() {
        open(1);
        RankState r = (RankState) screen();
        key(RIGHT);
        await(() -> shows(r.friendList) && hidden(r.myList));
        return r;
    }

    @Test
    public void myAchievementsThenFriendsWithPointsThenAFriendsUnlockedOnes() {
        open(1);
        RankState r = (RankState) screen();
        assertEquals(4, rows(r.myList));
        assertTrue(row(r.myList, 0), row(r.myList, 0).startsWith("初出茅庐|10|完成第一关|"));
        assertTrue(row(r.myList, 0), row(r.myList, 0).contains("2024-05-01"));
        assertTrue(row(r.myList, 1), row(r.myList, 1).startsWith("满载而归|20|"));
        assertEquals("爆破专家|用掉10个炸药|", row(r.myList, 2)); // locked: no points, no date
        assertTrue(row(r.myList, 3), row(r.myList, 3).startsWith("钻石收藏家|抓到5颗钻石"));

        key(RIGHT);
        await(() -> shows(r.friendList) && hidden(r.myList));
        assertEquals(3, rows(r.friendList));
        assertEquals("淘金王|60|", row(r.friendList, 0));
        assertEquals("老王|10|", row(r.friendList, 1));
        assertFalse(texts(r.friendList).contains("小矿工"));

        moveTo(r.friendList, 0);
        key(FIRE);
        await(() -> GameCanvas2.instance.pendingScreen == 10 && screen() instanceof FriendAchievePage);
        String page = texts(screen());
        assertTrue(page, page.contains("好友淘金王的成就"));
        assertTrue(page, page.contains("初出茅庐|10|") && page.contains("满载而归|20|") && page.contains("钻石收藏家|30|"));
        assertFalse(page, page.contains("爆破专家"));

        key(SOFT_RIGHT);
        await(() -> GameCanvas2.instance.pendingScreen == 2 && screen() instanceof RankState);
    }

    @Test
    public void friendWithNothingUnlockedShowsTheEmptyHint() {
        RankState r = friendsTab();
        assertTrue(row(r.friendList, 2), row(r.friendList, 2).endsWith("|0|"));
        moveTo(r.friendList, 2);
        key(FIRE);
        await(() -> screen() instanceof FriendAchievePage);
        assertEquals(newcomer, FriendAchievePage.friendId);
        String page = texts(screen());
        assertTrue(page, page.contains("暂无记录"));
    }
}
