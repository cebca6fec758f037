/*
 * Static helpers of the community screens: drawing, text wrapping and formatting, images, the
 * record store of read message ids, list rows (empty hint, paging row), string splitting.
 */
package unnamed;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Stack;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class Painter {
    private static final String READ_STORE = "readMessages";
    private static final String SPECIAL_CHARS = "<>&'\"\\=";
    private static Stack clips = new Stack();

    /** text centred on (cx, cy) in the current font. */
    public static void drawCentered(Graphics g, String text, int cx, int cy) {
        if (text == null) {
            return;
        }
        g.drawString(text, cx, cy - (g.getFont().getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
    }

    /** A box of colour with a 2-pixel halo around (x, y, w, h). */
    public static void fillBox(Graphics g, int color, int x, int y, int w, int h) {
        g.setColor(color);
        g.fillRect(x - 2, y - 2, w + 4, h + 4);
    }

    /** A rounded highlight of colour over (x, y, w, h). */
    public static void fillHighlight(Graphics g, int color, int x, int y, int w, int h) {
        g.setColor(color);
        g.fillRoundRect(x, y, w, h, 4, 4);
    }

    public static void pushClip(Graphics g) {
        clips.push(new int[] { g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() });
    }

    public static void popClip(Graphics g) {
        int[] c = (int[]) clips.pop();
        g.setClip(c[0], c[1], c[2], c[3]);
    }

    /** text broken into lines no wider than width (at '\n' and wherever a line would overflow). */
    public static String[] wrapText(String text, Font font, int width) {
        Vector lines = new Vector();
        if (text == null) {
            text = "";
        }
        String[] paragraphs = split(text, "\n");
        for (int p = 0; p < paragraphs.length; p++) {
            String s = paragraphs[p];
            int start = 0;
            while (start < s.length()) {
                int end = start + 1;
                while (end < s.length() && (width <= 0 || font.substringWidth(s, start, end + 1 - start) <= width)) {
                    end++;
                }
                lines.addElement(s.substring(start, end));
                start = end;
            }
            if (s.length() == 0) {
                lines.addElement("");
            }
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** text wrapped at width, each line added to pane on a line of its own. */
    public static void addWrapped(Pane pane, String text, int width, int color) {
        String[] lines = wrapText(text, pane.font, width);
        for (int i = 0; i < lines.length; i++) {
            pane.addLine(lines[i], color);
        }
    }

    /** A server time (seconds or milliseconds since 1970) as yyyy-MM-dd HH:mm; other text as it is. */
    public static String formatTime(String time) {
        if (time == null || time.length() == 0) {
            return "";
        }
        for (int i = 0; i < time.length(); i++) {
            if (time.charAt(i) < '0' || time.charAt(i) > '9') {
                return time;
            }
        }
        long t = Long.parseLong(time);
        if (time.length() <= 10) {
            t *= 1000L;
        }
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        c.setTime(new Date(t));
        return new StringBuffer().append(c.get(Calendar.YEAR)).append('-').append(twoDigits(c.get(Calendar.MONTH) + 1))
                .append('-').append(twoDigits(c.get(Calendar.DAY_OF_MONTH))).append(' ')
                .append(twoDigits(c.get(Calendar.HOUR_OF_DAY))).append(':').append(twoDigits(c.get(Calendar.MINUTE)))
                .toString();
    }

    private static String twoDigits(int n) {
        return (n < 10) ? "0" + n : String.valueOf(n);
    }

    /** Message text made one line for a request body: line breaks become spaces. */
    public static String encodeText(String text) {
        return text.replace('\r', ' ').replace('\n', ' ');
    }

    /** Length counting a non-ASCII character as two. */
    public static int charLength(String s) {
        int n = 0;
        for (int i = 0; i < s.length(); i++) {
            n += (s.charAt(i) < 128) ? 1 : 2;
        }
        return n;
    }

    public static boolean hasSpecialChars(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (SPECIAL_CHARS.indexOf(s.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }

    public static String[] split(String s, String separator) {
        Vector parts = new Vector();
        int start = 0;
        int at;
        while ((at = s.indexOf(separator, start)) >= 0) {
            parts.addElement(s.substring(start, at));
            start = at + separator.length();
        }
        parts.addElement(s.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /** "http://host[:port]/path" as { host[:port], /path }; null when it is no http address. */
    public static String[] splitUrl(String url) {
        if (url == null || !url.startsWith("http://")) {
            return null;
        }
        int slash = url.indexOf('/', 7);
        if (slash < 0) {
            return new String[] { url.substring(7), "/" };
        }
        return new String[] { url.substring(7, slash), url.substring(slash) };
    }

    /** The image at a resource path, or null when there is none. */
    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            return null;
        }
    }

    /** A grey copy of image (null stays null). */
    public static Image toGrey(Image image) {
        if (image == null) {
            return null;
        }
        int w = image.getWidth();
        int h = image.getHeight();
        int[] rgb = new int[w * h];
        image.getRGB(rgb, 0, w, 0, 0, w, h);
        for (int i = 0; i < rgb.length; i++) {
            int p = rgb[i];
            int grey = (((p >> 16) & 0xFF) * 30 + ((p >> 8) & 0xFF) * 59 + (p & 0xFF) * 11) / 100;
            rgb[i] = (p & 0xFF000000) | (grey << 16) | (grey << 8) | grey;
        }
        return Image.createRGBImage(rgb, w, h, true);
    }

    public static void log(String text) {
        System.out.println(text);
    }

    /** The read-message store: message id -> record id. */
    public static Hashtable loadRecords() {
        Hashtable records = new Hashtable();
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(READ_STORE, true);
            RecordEnumeration e = rs.enumerateRecords(null, null, false);
            while (e.hasNextElement()) {
                int id = e.nextRecordId();
                records.put(new String(rs.getRecord(id)), new Integer(id));
            }
            e.destroy();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        } finally {
            closeStore(rs);
        }
        return records;
    }

    public static void addRecord(String messageId) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(READ_STORE, true);
            byte[] data = messageId.getBytes();
            rs.addRecord(data, 0, data.length);
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        } finally {
            closeStore(rs);
        }
    }

    public static void deleteRecord(int recordId) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(READ_STORE, true);
            rs.deleteRecord(recordId);
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        } finally {
            closeStore(rs);
        }
    }

    private static void closeStore(RecordStore rs) {
        if (rs != null) {
            try {
                rs.closeRecordStore();
            } catch (RecordStoreException ex) {
                ex.printStackTrace();
            }
        }
    }

    /** The row of an empty list: a grey hint, not selectable. */
    public static Component emptyHint(int width, byte margin) {
        Component hint = new Component(0x808080, "暂无记录", AppFonts.defaultFont);
        hint.width = width;
        hint.height = AppFonts.defaultFont.getHeight() + margin + margin;
        hint.marginLeft = margin;
        return hint;
    }

    /**
     * The paging row added last to a list: "上一页" while currentPage > 1 and "下一页" while
     * currentPage < totalPages as its selectables; with neither only the page number, not selectable.
     */
    public static void layoutMenu(Menu menu, int unit, int totalPages, int currentPage) {
        String pageText = currentPage + "/" + totalPages;
        if (currentPage <= 1 && currentPage >= totalPages) {
            Component page = new Component(0x808080, pageText, AppFonts.defaultFont);
            page.width = menu.itemWidth;
            page.alignment = 1;
            menu.addItem(page);
            return;
        }
        MessageItem row = new MessageItem();
        row.width = menu.itemWidth;
        Pane pane = new Pane();
        pane.margin = unit / 40;
        pane.spacing = unit / 12;
        pane.border = false;
        row.layoutWith(pane);
        if (currentPage > 1) {
            pane.selectables.addElement(pane.addText("上一页", 0x3F760A));
        }
        pane.addText(pageText, 0);
        if (currentPage < totalPages) {
            pane.selectables.addElement(pane.addText("下一页", 0x3F760A));
        }
        pane.select(0);
        row.layoutWith(pane);
        menu.addItem(row);
        row.layoutWith(pane);
    }
}
