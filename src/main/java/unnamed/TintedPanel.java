/*
 * Paints a fixed light-grey background, then the normal ImageItem content over it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class TintedPanel extends ImageItem {
    TintedPanel(int top, int width) {
        super(top, width);
    }

    public final void paint(Graphics g) {
        paintBackground(g, 0xececec);
        super.paint(g);
    }
}
