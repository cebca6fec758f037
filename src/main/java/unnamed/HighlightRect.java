/*
 * Outlines the inherited x, y rectangle in the given color, six pixels narrower and one shorter.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class HighlightRect extends ImageItem {
    public final void paintBorder(Graphics g, int color) {
        g.setColor(color);
        g.drawRect(x, y, width - 6, height - 1);
    }
}
