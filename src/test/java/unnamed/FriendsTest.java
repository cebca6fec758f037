/*
 * Job C8 (friends, state 5) run from MainMidlet against the stand-in server: the list and its pages, the
 * filter by name (input box tag 2), a message (9) that reaches the friend, deleting after the confirmation.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.EmulatorHarness.*;
import static unnamed.FormProbe.*;
import static unnamed.ScreenProbe.*;

import java.net.URLEncoder;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FriendsTest extends HubTest {
    static final String FRIENDS = "/op/friend_requests/friend_list?pageNo=1&pageSize=20";

    /** Nine more friends of mine, 矿友1..矿友9: with 淘金王 and 老王 the list has two pages. */
    @BeforeClass
    public static void setUp() throws Exception {
        startServer();
        for (int k = 1; k <= 9; k++) {
            seed("1390000000" + k, "/op/friend_requests/friend_accept?friendId=1001");
            seed("1390000000" + k, "/op/games/0/up_nick_name?name=" + URLEncoder.encode("矿友" + k, "UTF-8"));
        }
        h = startAtHub();
    }

    static CommentScreen friends() {
        idle();
        open(4);
        return (CommentScreen) screen();
    }

    /** From the highlighted search field: it gets the name (input box), 查找 filters the page. */
    static void filter(CommentScreen c, String name) {
        assertTrue(c.searchField.highlighted);
        key(FIRE);
        answer(name);
        assertEquals(name, c.searchField.text);
        key(RIGHT);
        key(FIRE);
    }

    /** From the add-friend button: 删除 on row 0, confirmed; returns the server's pop-up. */
    static String deleteFirst(CommentScreen c) {
        key(DOWN);
        key(DOWN); // search field -> the list, row 0
        key(RIGHT); // 删除
        key(FIRE);
        assertTrue(GameCanvas2.screens[1] instanceof DeleteItemListener); // 确认删除?
        key(FIRE);
        return closePopup();
    }

    @Test
    public void t1_friendsListPagesBothWays() {
        CommentScreen c = friends();
        assertTrue(texts(c), texts(c).startsWith("小矿工|(修改)|添加好友|请求列表|我的好友|查找|"));
        assertEquals(11, rows(c.searchResults));
        assertEquals("淘金王|发信息|删除|", row(c.searchResults, 0));
        assertEquals("矿友8|发信息|删除|", row(c.searchResults, 9));
        assertEquals("1/2|下一页|", lastRow(c.searchResults));
        key(DOWN);
        key(DOWN);
        moveTo(c.searchResults, 10);
        key(FIRE);
        await(() -> shows(c.searchResults) && lastRow(c.searchResults).contains("2/2"));
        assertEquals("矿友9|发信息|删除|", row(c.searchResults, 0));
        assertEquals("上一页|2/2|", lastRow(c.searchResults));
        moveTo(c.searchResults, 1);
        key(FIRE);
        await(() -> shows(c.searchResults) && lastRow(c.searchResults).equals("1/2|下一页|"));
        assertEquals("淘金王|发信息|删除|", row(c.searchResults, 0));
    }

    @Test
    public void t2_filterByNameThenSendAMessage() throws Exception {
        CommentScreen c = friends();
        key(DOWN); // add-friend -> search field
        filter(c, "老");
        assertEquals(2, rows(c.searchResults));
        assertEquals("老王|发信息|删除|", row(c.searchResults, 0));
        key(DOWN);
        key(DOWN); // row 0, 发信息
        key(FIRE);
        await(() -> GameCanvas2.instance.pendingScreen == 9 && screen() instanceof ListScreen);
        ListScreen w = (ListScreen) screen();
        assertTrue(texts(w), texts(w).startsWith("你想对老王讲:|"));
        key(FIRE);
        answer("明天比赛");
        key(DOWN);
        key(FIRE); // 发送
        assertEquals("消息发送成功", closePopup());
        await(() -> GameCanvas2.instance.pendingScreen == 5 && screen() instanceof CommentScreen);
        String inbox = seed("13800000004", "/op/message/receive_messages?pageNo=1&pageSize=10");
        assertTrue(inbox, inbox.contains("<msgfromid>1001</msgfromid><msgfrom>小矿工</msgfrom><content>明天比赛</content>"));
    }

    @Test
    public void t3_deleteAFriendAfterConfirmation() throws Exception {
        CommentScreen c = friends();
        key(DOWN);
        key(DOWN);
        key(RIGHT); // 删除 淘金王
        key(FIRE);
        assertTrue(GameCanvas2.screens[1] instanceof DeleteItemListener);
        key(SOFT_RIGHT); // no
        assertNull(GameCanvas2.screens[1]);
        assertEquals("淘金王|发信息|删除|", row(c.searchResults, 0));
        assertTrue(seed("13800000002", FRIENDS).contains("<uid>1001</uid>"));

        key(FIRE);
        key(FIRE); // yes
        assertEquals("删除好友成功", closePopup());
        assertEquals(10, rows(c.searchResults));
        assertEquals("老王|发信息|删除|", row(c.searchResults, 0));
        assertFalse(seed("13800000002", FRIENDS).contains("<uid>1001</uid>"));
    }

    @Test
    public void t4_deleteInAFilteredListThenTheWholePageLacksOnlyHim() throws Exception {
        CommentScreen c = friends(); // 老王, 矿友1..9
        key(DOWN);
        filter(c, "矿友5");
        assertEquals("矿友5|发信息|删除|", row(c.searchResults, 0));
        assertEquals("删除好友成功", deleteFirst(c));
        assertFalse(seed("13900000005", FRIENDS).contains("<uid>1001</uid>"));
        key(UP); // the emptied list -> search field
        filter(c, ""); // the whole page again
        String all = texts(c.searchResults);
        assertFalse(all, all.contains("矿友5"));
        assertTrue(all, all.startsWith("老王|发信息|删除|矿友1|"));
        assertEquals(10, rows(c.searchResults));
    }
}
