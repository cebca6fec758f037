/*
 * Helper of the comment/friend/search/request/message screen tests: answers the input box, reads and closes the pop-up, and
 * waits out the client's one-second drop of a repeated request before a screen loads the same page again.
 */
package unnamed;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import engine.base.MyMidlet;

final class FormProbe {
    private FormProbe() {
    }

    /** Types text into the open input box (Form or TextBox) and confirms it; the community shows again. */
    static void answer(String text) {
        EmulatorHarness h = ScreenProbe.h;
        assertTrue("no input box", h.waitFor(() -> !(h.current() instanceof GameLoopCanvas), 3000));
        h.type(text);
        h.command("确定");
        assertSame(((MyMidlet) h.midlet()).gameCanvas, h.current());
    }

    /** Waits for the pop-up, returns its text and closes it with FIRE. */
    static String closePopup() {
        EmulatorHarness h = ScreenProbe.h;
        assertTrue("no pop-up", h.waitFor(() -> CoreProbe.popup() != null && !CoreProbe.loading(), 10000));
        String text = CoreProbe.popup();
        ScreenProbe.key(EmulatorHarness.FIRE);
        assertTrue("pop-up not closed", h.waitFor(() -> GameCanvas2.screens[1] == null, 3000));
        return text;
    }

    /** Waits until the last request is over a second old (GameCanvas2 drops the same request within 1 s). */
    static void idle() {
        ScreenProbe.h.waitFor(() -> System.currentTimeMillis() - lastRequestTime() > 1050, 3000);
    }

    private static long lastRequestTime() {
        try {
            Field f = GameCanvas2.class.getDeclaredField("lastRequestTime");
            f.setAccessible(true);
            return f.getLong(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
