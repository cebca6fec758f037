/*
 * C12 with no server at the address (a port nobody listens on): the login and a later request give their
 * connection message in a pop-up, nothing is thrown, and the hub still works.
 */
package unnamed;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.EmulatorHarness.FIRE;
import static unnamed.EmulatorHarness.UP;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Form;

import org.junit.Test;

import engine.base.MyMidlet;

public class CommunityOfflineTest {
    private static final List<String> CONNECTION_MESSAGES = Arrays.asList("系统维护中，请稍后登陆",
            "连接失败，请修改网络设置，使用正确接入点！");

    private static String closePopup(EmulatorHarness h) {
        assertTrue("no pop-up", h.waitFor(() -> CoreProbe.popup() != null, 10000));
        String text = CoreProbe.popup();
        h.press(FIRE);
        assertTrue("pop-up not closed", h.waitFor(() -> GameCanvas2.screens[1] == null, 3000));
        return text;
    }

    @Test
    public void failedConnectionGivesItsMessageNotACrash() throws Exception {
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("community.server", "http://127.0.0.1:" + probe.getLocalPort());
        } // closed again: nothing listens there
        EmulatorHarness h = EmulatorHarness.start("unnamed.MainMidlet");
        try {
            assertTrue("hub not reached", h.waitFor(() -> CoreProbe.state() == 0 && !CoreProbe.loading(), 30000));
            String login = closePopup(h);
            assertTrue(login, CONNECTION_MESSAGES.contains(login));

            h.press(UP); // (修改) -> a request that cannot reach the server
            h.press(FIRE);
            assertTrue(h.waitFor(() -> h.current() instanceof Form, 3000));
            h.type("abc");
            h.command("确定");
            assertSame(((MyMidlet) h.midlet()).gameCanvas, h.current());
            String rename = closePopup(h);
            assertTrue(rename, CONNECTION_MESSAGES.contains(rename));
            assertTrue(h.waitFor(() -> CoreProbe.atHub(), 3000));
            assertTrue(h.uncaught.toString(), h.uncaught.isEmpty());
        } finally {
            h.stop();
        }
    }
}
