/*
 * Job C11 (messages, state 6) run from MainMidlet against the stand-in server, which tells a message "unread"
 * only the first time it sends it: the inbox with its unread marks (kept in the record store, so they outlive a
 * reload and a restart of the MIDlet), reading one (16), replying (17), deleting from the list and from the
 * message (after confirmation), paging.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.EmulatorHarness.*;
import static unnamed.FormProbe.closePopup;
import static unnamed.ScreenProbe.*;

import java.util.Arrays;

import javax.microedition.lcdui.TextBox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MessageTest {
    /** 钻石猎人 sends me note1..note11: the inbox is note11..note2 on page 1, note1, 301 (unread), 302 (read) on page 2. */
    @BeforeClass
    public static void setUp() throws Exception {
        startServer();
        for (int k = 1; k <= 11; k++)
            seed("13800000003", "/op/message/send_message?friendId=1001&message=note" + k);
        startAtHub();
        open(5);
    }

    @AfterClass
    public static void tearDown() {
        assertTrue("uncaught: " + h.uncaught, h.uncaught.isEmpty());
        h.stop();
    }

    private static Menu list() {
        return ((MessageScreen) screen()).menu;
    }

    /** The inbox is shown, nothing pops up, and its last row reads pager. */
    private static void awaitInbox(String pager) {
        await(() -> screen() instanceof MessageScreen && GameCanvas2.screens[1] == null && list().focused
                && lastRow(list()).equals(pager));
    }

    /** The rows before the pager as the user reads them: each message's text, starred when it shows the unread
     *  icon (only unread rows carry one, and only they offer 回复). */
    private static String inbox() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows(list()) - 1; i++) {
            String[] pieces = row(list(), i).split("\\|");
            boolean icon = false;
            for (Object o : ((MessageItem) list().items.elementAt(i)).pane.items)
                icon |= o instanceof SpriteImage;
            int end = Arrays.asList(pieces).indexOf("查看");
            for (int k = 2; k < end; k++)
                sb.append(pieces[k]);
            assertEquals(row(list(), i), icon ? "回复" : "删除", pieces[end + 1]);
            sb.append(icon ? "* " : " ");
        }
        return sb.toString().trim();
    }

    /** FIRE on row i's piece number piece (0 查看, then 回复 on unread rows, then 删除). */
    private static void fire(int i, int piece) {
        assertTrue("uncaught: " + h.uncaught, h.uncaught.isEmpty());
        moveTo(list(), i);
        for (int n = 0; n < 3 && ((MessageItem) list().items.elementAt(i)).pane.selectedIndex < piece; n++)
            key(RIGHT);
        assertEquals(piece, ((MessageItem) list().items.elementAt(i)).pane.selectedIndex);
        key(FIRE);
    }

    @Test
    public void t1_inboxReadAndReply() throws Exception {
        awaitInbox("1/2|下一页|");
        assertEquals(11, rows(list()));
        assertTrue(row(list(), 0), row(list(), 0).matches("钻石猎人\\|时间:.+\\|note11\\|查看\\|回复\\|删除\\|"));
        assertEquals("note11* note10* note9* note8* note7* note6* note5* note4* note3* note2*", inbox());

        fire(0, 0); // read note11
        await(() -> screen() instanceof HelpScreen);
        String shown = texts(screen());
        assertTrue(shown, shown.startsWith("钻石猎人|时间:") && shown.contains("|note11|回复|删除|"));

        key(FIRE); // 回复
        reply("got it");
        assertEquals("note11 note10* note9* note8* note7* note6* note5* note4* note3* note2*", inbox());

        fire(9, 1); // 回复 straight from the list: note2's mark goes too
        reply("ok2");
        assertEquals("note11 note10* note9* note8* note7* note6* note5* note4* note3* note2", inbox());
    }

    /** On the reply screen: writes text, sends it, and finds it in 钻石猎人's inbox on the server. */
    private static void reply(String text) throws Exception {
        await(() -> screen() instanceof ListScreen);
        assertTrue(texts(screen()).startsWith("回复:|"));
        key(FIRE);
        assertTrue(h.waitFor(() -> h.current() instanceof TextBox, 3000));
        h.type(text);
        h.command("确定");
        key(DOWN); // 发送
        key(FIRE);
        assertEquals("消息发送成功", closePopup());
        awaitInbox("1/2|下一页|");
        String theirs = seed("13800000003", "/op/message/receive_messages?pageNo=1&pageSize=10");
        assertTrue(theirs, theirs.contains("<msgfrom>小矿工</msgfrom><content>" + text + "</content>"));
    }

    @Test
    public void t2_deleteFromListAndFromMessageAcrossPages() {
        fire(1, 2); // delete note10 (unread) from the list
        await(() -> GameCanvas2.screens[1] instanceof ConfirmDialog);
        key(FIRE);
        assertEquals("删除消息成功", closePopup());
        awaitInbox("1/2|下一页|");
        assertEquals("note11 note9* note8* note7* note6* note5* note4* note3* note2", inbox());

        fire(9, 0); // next page
        awaitInbox("上一页|2/2|");
        assertEquals("来比一比谁挖的金子多？* 昨天那关的钻石在左下角。", inbox());
        fire(2, 0); // back: page 1 comes again from the server, which now tells all of it read but note1
        awaitInbox("1/2|下一页|");
        assertEquals("note11 note9* note8* note7* note6* note5* note4* note3* note2 note1*", inbox());
        fire(10, 0);
        awaitInbox("上一页|2/2|");
        assertEquals("来比一比谁挖的金子多？* 昨天那关的钻石在左下角。", inbox());

        fire(0, 0); // read 301, delete it from the message, after confirmation
        await(() -> screen() instanceof HelpScreen);
        key(RIGHT);
        key(FIRE);
        await(() -> GameCanvas2.screens[1] instanceof DeleteConfirmAction);
        key(FIRE);
        assertEquals("删除消息成功", closePopup());
        awaitInbox("上一页|2/2|");
        assertEquals("昨天那关的钻石在左下角。", inbox());

        fire(0, 1); // delete 302 (read): cancelled once, then confirmed -> the page is empty, page 1 comes back
        await(() -> GameCanvas2.screens[1] instanceof ConfirmDialog);
        key(SOFT_RIGHT);
        awaitInbox("上一页|2/2|");
        assertEquals("昨天那关的钻石在左下角。", inbox());
        key(FIRE);
        await(() -> GameCanvas2.screens[1] instanceof ConfirmDialog);
        key(FIRE);
        assertEquals("删除消息成功", closePopup());
        awaitInbox("1/1|");
        assertEquals("note11 note9* note8* note7* note6* note5* note4* note3* note2 note1*", inbox());
    }

    /** Starts the MIDlet again (keepStores: with the record stores of the last run) and opens the inbox. */
    private static void restart(boolean keepStores) {
        h.stop();
        MessageScreen.messages = null; // a real restart begins with fresh statics; the harness keeps this JVM's
        h = EmulatorHarness.start("unnamed.MainMidlet", keepStores);
        await(() -> GameCanvas2.instance.pendingScreen == 0 && screen() instanceof ChallengeScreen);
        open(5);
        awaitInbox("1/1|");
    }

    @Test
    public void t3_unreadMarksOutliveARestartOnlyThroughTheRecordStore() throws Exception {
        restart(true);
        assertEquals("note11 note9* note8* note7* note6* note5* note4* note3* note2 note1*", inbox());
        restart(false); // without them every message shows read, as the server tells
        assertEquals("note11 note9 note8 note7 note6 note5 note4 note3 note2 note1", inbox());
        h.stop();
        String mine = seed("13000000000", "/op/message/receive_messages?pageNo=1&pageSize=20");
        assertTrue(mine, mine.contains("<content>note9</content>") && !mine.contains("<content>note10</content>")
                && !mine.contains("<msgid>301</msgid>") && !mine.contains("<msgid>302</msgid>"));
    }
}
