/*
 * A base component painted in an idle or active state according to highlighted. paintAll runs
 * paintBackground, paintActive and drawContent when highlighted, and otherwise paintIdle and
 * drawContent.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Widget extends Component {
    public boolean highlighted = false;

    public void paintIdle(Graphics g) {
        g.setColor(0xD5D5D5);
        g.fillRect(this.x, this.y, this.width, this.height);
        drawContent(g);
    }

    public void paintActive(Graphics g) {
        g.setColor(0x3F760A);
        g.fillRect(this.x, this.y, this.width, this.height);
        drawContent(g);
    }

    public void paintBackground(Graphics g, int color) {
        g.setColor(0x3F760A);
        g.fillRect(this.x, this.y, this.width, this.height);
    }

    public void paint(Graphics g) {
        paintAll(g);
    }

    public final void paintAll(Graphics g) {
        if (this.highlighted) {
            // level is passed as the colour, but the default paintBackground ignores it and fills
            // green.
            paintBackground(g, this.level);
            paintActive(g);
            drawContent(g);
            return;
        }
        paintIdle(g);
        drawContent(g);
    }
}
