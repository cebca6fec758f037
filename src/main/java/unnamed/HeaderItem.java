/*
 * The header row of a screen: an ImageItem on a light-grey band.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class HeaderItem extends ImageItem {
    HeaderItem(int y, int width) {
        super(y, width);
    }

    public final void paint(Graphics g) {
        paintBackground(g, 15527148);
        super.paint(g);
    }
}
