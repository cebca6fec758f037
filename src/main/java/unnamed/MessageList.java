/*
 * A Menu drawn on a light-grey band, used as a title bar holding labels.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MessageList extends Menu {
    public final void paint(Graphics g) {
        paintBackground(g, 15527148);
        super.paint(g);
    }
}
