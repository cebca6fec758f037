/*
 * A list row without an icon: its Pane fills the row, as in message rows and the paging row.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MessageItem extends Component {
    public Pane pane;

    public final void layoutWith(Pane pane) {
        this.pane = pane;
        height = pane.preferredHeight + 6;
        pane.setMaxHeight(height);
        pane.setBounds(x, y + 3, width, height - 6);
    }

    public final void paint(Graphics g) {
        pane.x = x;
        pane.y = y + 3;
        pane.paint(g);
    }
}
