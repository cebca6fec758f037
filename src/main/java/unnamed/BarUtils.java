package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BarUtils {

    public static void drawScrollBar(Graphics g, int x, int y,
                                int totalHeight, int offset, int total, int visible) {
        if (total == 0 || total < visible) {
            return;
        }
        if (offset + visible > total) {
            offset = total - visible;
        }
        int barWidth = 5;
        g.setClip(x, y, barWidth, totalHeight);
        g.setColor(0xD2D2D2);
        g.fillRect(x, y, barWidth, totalHeight);
        int thumbHeight = (totalHeight * visible) / total;
        int thumbY = (totalHeight * offset) / total;
        g.setColor(0x6C6C6C);
        g.fillRect(x, y + thumbY, barWidth, thumbHeight);
    }

    /**
     * Compute new scroll offset. Wraps at either end when wrapAround is set.
     * @param wrapAround allow wrap from end to start and back
     * @param current    current scroll offset
     * @param direction  scroll step; positive scrolls down, negative up
     * @param visible    visible item count
     * @param total      total item count
     */
    public static int computeScrollOffset(boolean wrapAround,
                                   int current, int direction, int visible, int total) {
        if (direction > 0) {
            if (current == total - visible && wrapAround) {
                return 0; // wrap to top
            }
        } else if (direction < 0) {
            if (current == 0 && wrapAround) {
                return total - visible; // wrap to bottom
            }
        } else {
            return current; // direction == 0: no scroll
        }
        int result = current + direction;
        if (result + visible >= total) {
            result = total - visible; // clamp to end
        }
        if (result < 0) {
            result = 0; // clamp to start
        }
        return result;
    }
}
