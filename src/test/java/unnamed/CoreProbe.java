/*
 * Test helpers for the core tests: what the community shows now (state, pop-up text) and asking the stand-in
 * server as another player (so the phone's own session stays valid).
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

final class CoreProbe {
    private CoreProbe() {
    }

    /** The community's state now (-1 before it exists). */
    static int state() {
        GameCanvas2 g = GameCanvas2.instance;
        return g == null ? -1 : g.pendingScreen;
    }

    /** GameCanvas2's loading flag: while it is set the screens get no keys. */
    static boolean loading() {
        try {
            Field f = GameCanvas2.class.getDeclaredField("loading");
            f.setAccessible(true);
            return f.getBoolean(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The hub is shown and takes keys. */
    static boolean atHub() {
        GameCanvas2 g = GameCanvas2.instance;
        return g != null && g.pendingScreen == 0 && g.nextState == 0 && g.mainMenu != null
                && GameCanvas2.screens[0] == g.mainMenu && !loading();
    }

    /** The text of the pop-up in screens[1] (its wrapped lines joined), or null when none is up. */
    static String popup() {
        Panel p = GameCanvas2.screens[1];
        if (!(p instanceof HeaderBar))
            return null;
        StringBuilder sb = new StringBuilder();
        for (Object c : ((HeaderBar) p).components)
            if (c instanceof Menu)
                for (Object line : ((Menu) c).items)
                    sb.append(((Component) line).text);
        return sb.toString();
    }

    /** Asks the stand-in as the player with phone number tel: logs in (auto_reg), then GETs pathAndQuery. */
    static String ask(String tel, String pathAndQuery) throws IOException {
        String login = get("/op/games/0/auto_reg", tel, null, null);
        return get(pathAndQuery, tel, tag(login, "uid"), tag(login, "ub"));
    }

    /** The text of the first <name> element in xml (null when there is none). */
    static String tag(String xml, String name) {
        int a = xml.indexOf("<" + name + ">");
        if (a < 0)
            return null;
        a += name.length() + 2;
        return xml.substring(a, xml.indexOf("</" + name + ">", a));
    }

    private static String get(String pathAndQuery, String tel, String uid, String ub) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("community.server") + pathAndQuery)
                .openConnection();
        c.setRequestProperty("x-up-calling-line-id", tel);
        if (uid != null) {
            c.setRequestProperty("UID", uid);
            c.setRequestProperty("UB", ub);
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;)
                out.write(buf, 0, n);
            return new String(out.toByteArray(), "UTF-8");
        }
    }
}
