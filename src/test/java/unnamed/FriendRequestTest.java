/*
 * Job C10 (friend requests, state 51, from the friends screen's request button) run from MainMidlet against the
 * stand-in server: the pages of requests, accepting one (the server then lists the friend), ignoring another
 * after its confirmation (cancelled once first).
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.EmulatorHarness.*;
import static unnamed.FormProbe.closePopup;
import static unnamed.ScreenProbe.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class FriendRequestTest {
    /** The default data plus nine players 申请人1..9 asking me too: 11 requests, two pages of 10. */
    @BeforeClass
    public static void setUp() throws Exception {
        List<String> data = Files.readAllLines(Paths.get("stubs/gameserver-data.txt"), StandardCharsets.UTF_8);
        for (int k = 1; k <= 9; k++) {
            data.add("player|110" + k + "|1390000010" + k + "|申请人" + k + "|0|江苏|南京|");
            data.add("request|110" + k + "|1001");
        }
        File file = new File("target/tests3-requests-data.txt");
        Files.write(file.toPath(), data, StandardCharsets.UTF_8);
        startServer(file.getPath());
        startAtHub();
    }

    @AfterClass
    public static void tearDown() {
        assertTrue("uncaught: " + h.uncaught, h.uncaught.isEmpty());
        h.stop();
    }

    private static Menu list() {
        try {
            java.lang.reflect.Field f = FriendRequestScreen.class.getDeclaredField("list");
            f.setAccessible(true);
            return (Menu) f.get(screen());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The requests screen is shown, its list has the keys and its last row reads pager. */
    private static void awaitList(String pager) {
        await(() -> screen() instanceof FriendRequestScreen && GameCanvas2.screens[1] == null && shows(list())
                && lastRow(list()).equals(pager));
    }

    private static String friendsOf(String tel) throws Exception {
        return seed(tel, "/op/friend_requests/friend_list?pageNo=1&pageSize=20");
    }

    @Test
    public void requestsPageAcceptOneIgnoreAnotherAfterConfirmation() throws Exception {
        open(4); // friends; the add-friend button has the highlight, the request button is right of it
        key(RIGHT);
        key(FIRE);
        awaitList("1/2|下一页|");
        assertEquals(11, rows(list()));
        assertEquals("挖宝达人 想添加你为好友|同意|拒绝|", row(list(), 0));
        assertEquals("金矿新手 想添加你为好友|同意|拒绝|", row(list(), 1));
        assertEquals("申请人8 想添加你为好友|同意|拒绝|", row(list(), 9));

        moveTo(list(), 10);
        key(FIRE);
        awaitList("上一页|2/2|");
        assertEquals(2, rows(list()));
        assertEquals("申请人9 想添加你为好友|同意|拒绝|", row(list(), 0));
        moveTo(list(), 1);
        key(FIRE);
        awaitList("1/2|下一页|");
        assertEquals("挖宝达人 想添加你为好友|同意|拒绝|", row(list(), 0));
        moveTo(list(), 10);
        key(FIRE);
        awaitList("上一页|2/2|");

        // accept the only request of page 2: the server makes us friends, the list comes back as one page
        moveTo(list(), 0);
        key(FIRE);
        assertEquals("添加好友成功", closePopup());
        awaitList("1/1|");
        assertEquals(11, rows(list()));
        assertFalse(texts(list()).contains("申请人9"));
        assertTrue(friendsOf("13900000109").contains("<name>小矿工</name>"));

        // ignore 挖宝达人: cancelled first (still listed), then confirmed (gone, and not a friend)
        assertEquals(0, list().selectedIndex);
        key(RIGHT); // 拒绝
        key(FIRE);
        await(() -> GameCanvas2.screens[1] instanceof IgnoreConfirmListener);
        key(SOFT_RIGHT);
        awaitList("1/1|");
        assertEquals("挖宝达人 想添加你为好友|同意|拒绝|", row(list(), 0));
        key(FIRE);
        await(() -> GameCanvas2.screens[1] instanceof IgnoreConfirmListener);
        key(FIRE);
        assertEquals("已忽略好友请求", closePopup());
        awaitList("1/1|");
        assertEquals(10, rows(list()));
        assertEquals("金矿新手 想添加你为好友|同意|拒绝|", row(list(), 0));
        assertFalse(texts(list()).contains("挖宝达人"));
        assertFalse(friendsOf("13800000005").contains("<name>小矿工</name>"));

        // back to the friends screen, which now lists the accepted friend (from the server)
        key(SOFT_RIGHT);
        await(() -> screen() instanceof CommentScreen);
        String friends = texts(screen());
        assertTrue(friends, friends.contains("申请人9|"));
        assertFalse(friends, friends.contains("挖宝达人|"));
    }
}
