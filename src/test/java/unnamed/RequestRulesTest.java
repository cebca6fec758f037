/*
 * The rules every community request rests on (no emulator): the query encoding and the X-OF-Signature GameCanvas2
 * builds, XmlParser on answers shaped like the server's, and the paging numbers / error end of a list answer.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Vector;

import org.junit.Test;

/**
 * Checks GameCanvas2's private request helpers and XmlParser directly, with no emulator running.
 * The helpers are reached through reflection, and each result is compared with a value built
 * independently with the JDK. The static paging fields that parseList sets are read straight after
 * each call, so those assertions depend on that call having just run.
 */
public class RequestRulesTest {
    /**
     * Looks up a private static one-argument method by exact parameter type and invokes it with a
     * null receiver.
     */
    private static Object call(String name, Class<?> type, Object arg) throws Exception {
        Method m = GameCanvas2.class.getDeclaredMethod(name, type);
        m.setAccessible(true);
        return m.invoke(null, arg);
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        // The width of 32 keeps leading zero nibbles that BigInteger's hex form would otherwise
        // drop.
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void queryEncodingAndSignature() throws Exception {
        // The name mixes a space, '*', '+', '%' and '~', characters that URLEncoder treats
        // differently.
        String raw = "pageNo=2&pageSize=10&name=金 矿*工+1%~&data_span=2";
        String expected = "";
        for (String item : raw.split("&"))
            expected += (expected.isEmpty() ? "" : "&") + URLEncoder.encode(item, "UTF-8");
        // the player's text comes encoded, as the requests build it
        String data = raw.replace("金 矿*工+1%~", URLEncoder.encode("金 矿*工+1%~", "UTF-8"));
        // The name already arrives encoded inside data, yet the result must equal encoding each
        // raw pair whole, with '&' kept between the pairs.
        assertEquals(expected, call("encodeParams", String.class, data));

        // The sign key given here is the one the expected digest below embeds.
        GameCanvas2.setConfig("ua", 10336, "APPKEY", "SIGNKEY", "/gamelogo.png"); // as the mining game does
        Method sign = GameCanvas2.class.getDeclaredMethod("buildSignature", String.class, String.class);
        sign.setAccessible(true);
        String path = "/op/games/10336/leaderboards/friends_scores";
        String sorted = (String) call("canonicalizeParams", String.class, data);
        // Pairs are sorted by key in character order, so pageNo comes before pageSize ('N' < 'S'),
        // and the name comes back decoded.
        assertEquals("data_span=2&name=金 矿*工+1%~&pageNo=2&pageSize=10", sorted);
        // Three copies of the sorted pairs exceed 64 bytes, and the empty string makes the
        // signature input end in '+'.
        for (String p : new String[] { sorted, sorted + sorted + sorted, "" }) // one and several MD5 blocks
            assertEquals(md5(path + "+SIGNKEY+GET+" + p), sign.invoke(null, path, p));
    }

    @Test
    public void xmlParserReadsTheServersAnswers() throws Exception {
        XmlParser xp = new XmlParser(new StringReader("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>\n <status>0</status>"
                + "<users pagecount=\"3\" currentPage=\"2\"><user><name>A&amp;B &lt;c&gt; 你好</name>"
                + "<mood/><city>南京</city></user></users></response>"));
        StringBuilder events = new StringBuilder();
        while (xp.next() != XmlParser.END_DOCUMENT) {
            if (xp.eventType == XmlParser.START_TAG)
                events.append('<').append(xp.tagName).append(xp.attrCount > 0 ? "#" + xp.attrCount : "").append('>');
            else if (xp.eventType == XmlParser.END_TAG)
                events.append("</").append(xp.tagName).append('>');
            else
                events.append(xp.getText());
            if ("users".equals(xp.tagName) && xp.eventType == XmlParser.START_TAG)
                events.append(xp.getAttribute("pagecount")).append('/').append(xp.getAttribute("currentPage"));
        }
        // The declaration and the whitespace between tags must yield no text, entities must be
        // decoded, and the empty mood tag must give a start and an end event.
        assertEquals("<response><status>0</status><users#2>3/2<user><name>A&B <c> 你好</name><mood></mood>"
                + "<city>南京</city></user></users></response>", events.toString());
    }

    @Test
    public void listAnswerPagingAndErrorStatus() throws Exception {
        Vector page = (Vector) call("parseList", InputStream.class, stream("<response><status>0</status><message>ok"
                + "</message><highScores pagecount=\"4\" currentPage=\"3\"><highScore><uid>7</uid><name>n</name>"
                + "<score>90</score><rank>21</rank></highScore></highScores></response>"));
        assertEquals(1, page.size());
        assertEquals(21, ((Profile) page.elementAt(0)).rank);
        // The static page fields are taken from the highScores attributes.
        assertEquals(4, GameCanvas2.totalPages);
        assertEquals(3, GameCanvas2.currentPageNo);

        Vector refused = (Vector) call("parseList", InputStream.class, stream("<response><status>1001</status>"
                + "<message>分页参数错误</message><users pagecount=\"2\" currentPage=\"2\"><user><uid>7</uid></user>"
                + "</users></response>"));
        assertEquals(0, refused.size());
        // A nonzero status gives an empty list and resets totalPages to 1, even though pagecount
        // says 2.
        assertEquals(1, GameCanvas2.totalPages);
    }

    private static InputStream stream(String s) throws Exception {
        return new ByteArrayInputStream(s.getBytes("UTF-8"));
    }
}
