/*
 * Job C7 (comments, state 4) run from MainMidlet against the stand-in server: all comments and their pages,
 * reading one (43), my comments, deleting my own after the confirmation (gone from the server, the emptied
 * last page steps back), writing one (42) after an empty one is refused.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.EmulatorHarness.*;
import static unnamed.FormProbe.*;
import static unnamed.ScreenProbe.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CommentsTest extends HubTest {
    static final String ALL = "/op/games/0/comment/game_comment_List?pageNo=1&pageSize=20";

    /** Ten more comments of mine, then one of 挖宝达人: all = 14 (2 pages), mine = 11 (2 pages, 203 on the second). */
    @BeforeClass
    public static void setUp() throws Exception {
        startServer();
        for (int k = 1; k <= 10; k++)
            seed("13000000000", "/op/games/0/comment/send_comment?content=mine" + k);
        seed("13800000005", "/op/games/0/comment/send_comment?content=other");
        h = startAtHub();
    }

    static CommentsPage comments() {
        idle();
        open(3);
        return (CommentsPage) screen();
    }

    /** Reads the selected comment (43), checks what it shows, and goes back to a fresh comments page. */
    static CommentsPage read(String shown) {
        key(FIRE);
        await(() -> GameCanvas2.instance.pendingScreen == 43 && screen() instanceof ChatScreen);
        assertEquals(shown, texts(screen()));
        idle();
        key(SOFT_RIGHT);
        await(() -> GameCanvas2.instance.pendingScreen == 4 && screen() instanceof CommentsPage);
        return (CommentsPage) screen();
    }

    @Test
    public void t1_allCommentsPageBothWaysAndReadOne() {
        CommentsPage c = comments();
        assertTrue(texts(c), texts(c).startsWith("|评论页数:2页|我要评论|评论|我的评论|"));
        assertEquals(11, rows(c.ownList));
        assertTrue(row(c.ownList, 0), row(c.ownList, 0).matches("挖宝达人\\|[-0-9: ]+\\|other\\|")); // not mine: no buttons
        assertTrue(row(c.ownList, 1), row(c.ownList, 1).matches("小矿工\\|[-0-9: ]+\\|mine10\\|查看\\|删除\\|"));
        assertEquals("1/2|下一页|", lastRow(c.ownList));

        moveTo(c.ownList, 1);
        c = read("我说:|mine10|"); // 查看 on my own
        moveTo(c.ownList, 1);
        key(UP);
        c = read("挖宝达人说:|other|");

        key(DOWN);
        moveTo(c.ownList, 10);
        key(FIRE);
        CommentsPage p = c;
        await(() -> shows(p.ownList) && lastRow(p.ownList).contains("2/2"));
        assertEquals(5, rows(c.ownList));
        assertTrue(row(c.ownList, 0), row(c.ownList, 0).endsWith("|mine1|查看|删除|"));
        assertEquals("淘金王|2024-05-02 10:00|钩子升级以后好用多了。|", row(c.ownList, 1));
        assertEquals("小矿工|2024-05-01 12:00|第三关的目标分数有点高。|查看|删除|", row(c.ownList, 3));
        assertEquals("上一页|2/2|", lastRow(c.ownList));
        moveTo(c.ownList, 4);
        key(FIRE);
        await(() -> shows(p.ownList) && lastRow(p.ownList).equals("1/2|下一页|"));
        assertTrue(row(c.ownList, 0), row(c.ownList, 0).endsWith("|other|"));
    }

    @Test
    public void t2_myCommentsDeleteOwnAfterConfirmation() throws Exception {
        CommentsPage c = comments();
        key(UP); // row 0 -> tabs
        key(RIGHT); // 我的评论, fetched the first time
        await(() -> shows(c.otherList) && hidden(c.ownList));
        assertEquals(11, rows(c.otherList));
        assertTrue(row(c.otherList, 0), row(c.otherList, 0).matches("[-0-9: ]+\\|查看\\|删除\\|mine10\\|"));
        assertEquals("1/2|下一页|", lastRow(c.otherList));
        key(DOWN);
        moveTo(c.otherList, 10);
        key(FIRE);
        await(() -> shows(c.otherList) && lastRow(c.otherList).contains("2/2"));
        assertEquals(2, rows(c.otherList));
        assertEquals("2024-05-01 12:00|查看|删除|第三关的目标分数有点高。|", row(c.otherList, 0));

        moveTo(c.otherList, 0);
        key(RIGHT); // 删除
        key(FIRE);
        assertTrue(GameCanvas2.screens[1] instanceof TimeoutHandler); // 确认删除?
        key(SOFT_RIGHT); // no
        assertNull(GameCanvas2.screens[1]);
        assertEquals(2, rows(c.otherList));
        assertTrue(seed("13800000002", ALL).contains("<id>203</id>"));

        key(FIRE);
        assertTrue(GameCanvas2.screens[1] instanceof TimeoutHandler);
        key(FIRE); // yes: the page emptied, so the list steps back to the one page left
        await(() -> shows(c.otherList) && lastRow(c.otherList).equals("1/1|"));
        assertEquals(11, rows(c.otherList));
        assertFalse(texts(c.otherList).contains("第三关"));
        assertFalse(seed("13800000002", ALL).contains("<id>203</id>"));
    }

    @Test
    public void t3_writeOneRefusedWhenEmptyThenListed() throws Exception {
        comments();
        key(UP); // row 0 -> tabs
        key(UP); // -> 我要评论
        key(FIRE);
        await(() -> GameCanvas2.instance.pendingScreen == 42 && screen() instanceof ListScreen);
        ListScreen w = (ListScreen) screen();
        assertTrue(texts(w), texts(w).startsWith("我说:|"));
        key(DOWN); // 发送
        key(FIRE);
        assertEquals("不能为空!", closePopup());
        key(UP);
        key(FIRE);
        answer("挖到大钻石了");
        assertEquals("挖到大钻石了", w.inputBox.text);
        key(DOWN);
        key(FIRE);
        assertEquals("发表评论成功", closePopup());
        await(() -> GameCanvas2.instance.pendingScreen == 4 && screen() instanceof CommentsPage);
        CommentsPage c = (CommentsPage) screen();
        assertTrue(row(c.ownList, 0), row(c.ownList, 0).matches("小矿工\\|[-0-9: ]+\\|挖到大钻石了\\|查看\\|删除\\|"));
        String all = seed("13800000002", ALL);
        assertEquals("挖到大钻石了", CoreProbe.tag(all, "content")); // listed first, as mine
        assertEquals("1001", CoreProbe.tag(all, "uid"));
    }
}
