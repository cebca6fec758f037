/*
 * Helper of the community screen tests: runs MainMidlet to the hub, presses keys a frame at a time, waits on
 * GameCanvas2 and reads the texts a screen's lists hold; seeds the stand-in as other players (CoreProbe.ask).
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

final class ScreenProbe {
    static EmulatorHarness h;

    /** Starts MainMidlet (the stand-in server must run) and waits for the hub. */
    static EmulatorHarness startAtHub() {
        h = EmulatorHarness.start("unnamed.MainMidlet");
        await(() -> GameCanvas2.instance.pendingScreen == 0 && screen() instanceof ChallengeScreen);
        return h;
    }

    static Panel screen() {
        return GameCanvas2.screens[0];
    }

    /** Waits (15 s at most) until the loading indicator is off and cond holds. */
    static void await(BooleanSupplier cond) {
        assertTrue("timed out", h.waitFor(() -> GameCanvas2.instance != null && !CoreProbe.loading() && cond.getAsBoolean(), 15000));
    }

    /** From the hub: moves to module button i (0 ranking .. 5 messages), fires it and waits for state i + 1. */
    static void open(int i) {
        ChallengeScreen hub = (ChallengeScreen) screen();
        for (int n = 0; n < 6 && hub.tabList.selectedIndex != i; n++)
            key(EmulatorHarness.RIGHT);
        key(EmulatorHarness.FIRE);
        await(() -> GameCanvas2.instance.pendingScreen == i + 1 && !(screen() instanceof ChallengeScreen));
    }

    /** Presses a key and waits until a frame has taken it (the frame loop reads one key a frame). */
    static void key(int code) {
        h.press(code);
        h.waitFor(() -> latchedKey() == 0, 5000);
        int frame = GameLoopCanvas.frameCounter;
        h.waitFor(() -> GameLoopCanvas.frameCounter > frame || !h.running(), 5000);
    }

    private static int latchedKey() {
        try {
            Field f = GameLoopCanvas.class.getDeclaredField("latchedKey");
            f.setAccessible(true);
            return f.getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Back (right soft key) until the hub shows again with no pop-up. */
    static void backToHub() {
        if (!h.running())
            return;
        for (int n = 0; n < 4 && !(GameCanvas2.instance.pendingScreen == 0 && GameCanvas2.screens[1] == null); n++) {
            key(EmulatorHarness.SOFT_RIGHT);
            h.waitFor(() -> !CoreProbe.loading(), 15000);
        }
        await(() -> GameCanvas2.instance.pendingScreen == 0 && screen() instanceof ChallengeScreen);
    }

    /** Presses DOWN until row i of the list is selected. */
    static void moveTo(Menu list, int i) {
        for (int n = 0; n < 20 && list.selectedIndex != i; n++)
            key(EmulatorHarness.DOWN);
        assertTrue("row " + i + " not reached", list.selectedIndex == i);
    }

    /** The list is on the current screen and has the keys. */
    static boolean shows(Menu list) {
        return list != null && list.focused && ((Container) screen()).components.contains(list);
    }

    static boolean hidden(Menu list) {
        return list == null || !((Container) screen()).components.contains(list);
    }

    static int rows(Menu list) {
        return list.items.size();
    }

    /** The texts of row i of a list ('|' between pieces). */
    static String row(Menu list, int i) {
        return texts(list.items.elementAt(i));
    }

    static String lastRow(Menu list) {
        return row(list, list.items.size() - 1);
    }

    /** Every text the component holds (children, rows, pane pieces), in order, '|' after each. */
    static String texts(Object o) {
        StringBuffer sb = new StringBuffer();
        collect(o, sb);
        return sb.toString();
    }

    private static void collect(Object o, StringBuffer sb) {
        if (o instanceof Component && ((Component) o).text != null)
            sb.append(((Component) o).text).append('|');
        if (o instanceof Container)
            for (Object c : ((Container) o).components)
                collect(c, sb);
        if (o instanceof Menu)
            for (Object c : ((Menu) o).items)
                collect(c, sb);
        if (o instanceof Pane)
            for (Object c : ((Pane) o).items)
                collect(c, sb);
        if (o instanceof ImageItem)
            collect(((ImageItem) o).info, sb);
        if (o instanceof MessageItem)
            collect(((MessageItem) o).pane, sb);
    }

    /** A request to the stand-in as the player with phone number tel (CoreProbe.ask); fails unless status 0. */
    static String seed(String tel, String pathAndQuery) throws IOException {
        String body = CoreProbe.ask(tel, pathAndQuery);
        assertTrue(pathAndQuery + ": " + body, "0".equals(CoreProbe.tag(body, "status")));
        return body;
    }
}
