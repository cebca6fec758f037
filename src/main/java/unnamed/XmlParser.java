/*
 * A small pull parser for the server's XML answers: next() steps to the next start tag, end tag, text or the end.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

public final class XmlParser {
    public static final int END_DOCUMENT = 1;
    public static final int START_TAG = 2;
    public static final int END_TAG = 3;
    public static final int TEXT = 4;

    public int eventType;
    public String tagName;
    public int attrCount;
    private Reader reader;
    /**
     * One pushed-back character: -2 means empty, because -1 already stands for the end of the
     * stream.
     */
    private int peek = -2;
    private String text;
    private Vector attrNames = new Vector();
    private Vector attrValues = new Vector();
    /**
     * Set by a self-closing start tag such as <a/>, so the following next() reports its END_TAG
     * without reading anything.
     */
    private boolean emptyTag;

    public XmlParser(Reader reader) {
        this.reader = reader;
    }

    // the part of s before the first sep, or all of s when sep does not occur
    public static String cutAt(String s, String sep) {
        int i = s.indexOf(sep);
        if (i < 0)
            return s;
        return s.substring(0, i);
    }

    /**
     * Returns the event and also stores it in eventType; text is cleared so getText() returns ""
     * for tag events.
     */
    public int next() throws IOException {
        text = null;
        if (emptyTag) {
            emptyTag = false;
            attrCount = 0;
            // A synthetic end tag keeps tagName from its start tag, so callers see a matching
            // pair.
            return eventType = END_TAG;
        }
        while (true) {
            int c = read();
            if (c == -1) {
                tagName = null;
                return eventType = END_DOCUMENT;
            }
            if (c != '<') {
                StringBuffer sb = new StringBuffer();
                boolean blank = true;
                // Character data runs up to the next '<' or the end of input, with entities
                // replaced by their characters.
                while (c != -1 && c != '<') {
                    if (c == '&')
                        c = readEntity();
                    if (c > ' ')
                        blank = false;
                    sb.append((char) c);
                    c = read();
                }
                // The '<' that stopped the loop is pushed back, so the next pass of the outer loop
                // starts the tag with it.
                peek = c;
                // Text made only of characters at or below ' ', such as a line break and
                // indentation between tags, is skipped rather than reported.
                if (blank)
                    continue;
                text = sb.toString();
                return eventType = TEXT;
            }
            c = read();
            // A processing instruction such as <?xml ...?> is skipped, and the loop looks for the
            // next event.
            if (c == '?') {
                skipPast("?>");
            } else if (c == '!') {
                c = read();
                if (c == '[') {
                    // After "<![" the rest of "CDATA[" is consumed, and the content up to "]]>" is
                    // returned as TEXT without entity decoding.
                    skipPast("CDATA[");
                    text = readUntil("]]>");
                    return eventType = TEXT;
                }
                // A comment "<!-- ... -->" is skipped to "-->"; any other declaration is skipped
                // to the next '>'.
                skipPast((c == '-') ? "-->" : ">");
            } else if (c == '/') {
                tagName = readName(read());
                skipPast(">");
                // End tags carry no attributes, so getAttribute returns null after one.
                attrCount = 0;
                return eventType = END_TAG;
            } else {
                readStartTag(c);
                return eventType = START_TAG;
            }
        }
    }

    public String getText() {
        return (text == null) ? "" : text;
    }

    public String getAttribute(String name) {
        for (int i = 0; i < attrCount; ++i) {
            if (name.equals(attrNames.elementAt(i)))
                return (String) attrValues.elementAt(i);
        }
        return null;
    }

    private void readStartTag(int c) throws IOException {
        tagName = readName(c);
        attrNames.removeAllElements();
        attrValues.removeAllElements();
        // readName pushed back the character that ended the name, so this read() returns it again
        // before spaces are skipped.
        c = skipSpace(read());
        while (c != '>' && c != '/' && c != -1) {
            String name = readName(c);
            c = skipSpace(read());
            StringBuffer value = new StringBuffer();
            if (c == '=') {
                // The first non-space character after '=' serves as the quote, so both a="x" and
                // a='x' work; the value runs to the next such character.
                int quote = skipSpace(read());
                c = read();
                while (c != quote && c != -1) {
                    value.append((char) ((c == '&') ? readEntity() : c));
                    c = read();
                }
                c = skipSpace(read());
            }
            attrNames.addElement(name);
            attrValues.addElement(value.toString());
        }
        if (c == '/') {
            emptyTag = true;
            // Consumes the character after '/', which is the '>' of <a/>.
            read();
        }
        attrCount = attrNames.size();
    }

    private String readName(int c) throws IOException {
        StringBuffer sb = new StringBuffer();
        // A name stops at whitespace, '>', '/', '=' or the end, and the stopping character is
        // pushed back for the caller.
        while (c != -1 && c > ' ' && c != '>' && c != '/' && c != '=') {
            sb.append((char) c);
            c = read();
        }
        peek = c;
        return sb.toString();
    }

    private int skipSpace(int c) throws IOException {
        while (c != -1 && c <= ' ')
            c = read();
        return c;
    }

    /**
     * Reads up to ';': the five named entities, decimal "#65" and hex "#x41" (both 65, 'A') are
     * decoded, and any other name yields '?'.
     */
    private int readEntity() throws IOException {
        StringBuffer sb = new StringBuffer();
        int c = read();
        while (c != ';' && c != -1) {
            sb.append((char) c);
            c = read();
        }
        String name = sb.toString();
        if (name.equals("lt"))
            return '<';
        if (name.equals("gt"))
            return '>';
        if (name.equals("amp"))
            return '&';
        if (name.equals("quot"))
            return '"';
        if (name.equals("apos"))
            return '\'';
        if (name.startsWith("#x"))
            return Integer.parseInt(name.substring(2), 16);
        if (name.startsWith("#"))
            return Integer.parseInt(name.substring(1));
        return '?';
    }

    private String readUntil(String end) throws IOException {
        StringBuffer sb = new StringBuffer();
        int c;
        while ((c = read()) != -1) {
            sb.append((char) c);
            // The last character of end is compared first, so the buffer is converted to a string
            // only on a possible match; the delimiter is then removed, and at end of input all
            // text read so far is returned.
            if (c == end.charAt(end.length() - 1) && sb.length() >= end.length()
                    && sb.toString().endsWith(end)) {
                sb.setLength(sb.length() - end.length());
                break;
            }
        }
        return sb.toString();
    }

    private void skipPast(String end) throws IOException {
        readUntil(end);
    }

    private int read() throws IOException {
        if (peek != -2) {
            int c = peek;
            peek = -2;
            return c;
        }
        return reader.read();
    }
}
