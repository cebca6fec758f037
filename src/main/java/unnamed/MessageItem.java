/*
 * A list row without an icon: its Pane (info) fills the row, as in message rows and the paging row.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MessageItem extends ImageItem {
    public final void layoutWith(Pane pane) {
        info = pane;
        height = pane.preferredHeight + 6;
        pane.setMaxHeight(height);
        pane.setBounds(x, y + 3, width, height - 6);
    }

    public final void paint(Graphics g) {
        info.x = x;
        info.y = y + 3;
        info.paint(g);
    }
}
