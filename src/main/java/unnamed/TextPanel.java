/*
 * A bordered panel that shows word-wrapped text through a Pane built in setText. That Pane paints
 * the text and answers the scroll checks. Idle state has a grey border; active state has a double
 * green border.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextPanel extends Widget {
    private Pane layout; // word-wrapped text layout

    public TextPanel(int width, int height) {
        this.width = width;
        this.height = height;
    }



    public final void setText(String text) {
        if (text == null) {
            // A null text drops the layout but leaves the previous text field unchanged.
            this.layout = null;
            return;
        }
        this.text = text;
        // The text wraps 9 px inside the width, so width 100 wraps at 91, while the bounds below
        // sit 2 px inside each edge. The font comes from listener, so listener must be set before
        // this call. The bounds use x and y as they stand at this call.
        Pane p = Pane.create(text, (this.width - 5) - 2 - 2, 0);
        p.font = this.listener.font;
        this.layout = p;
        p.setBounds(this.x + 2, this.y + 2, (this.width - 2) - 2, (this.height - 2) - 2);
    }

    public final void drawContent(Graphics g) {
        if (this.layout != null) {
            g.setColor(0x000000);
            this.layout.paint(g);
        }
    }

    public final void paintIdle(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(this.x + 2, this.y + 2, (this.width - 2) - 2, (this.height - 2) - 2);
        g.setColor(0xC8C8C8);
        g.drawRect(this.x + 2, this.y + 2, (this.width - 2) - 2 - 1, (this.height - 2) - 2 - 1);
        drawContent(g);
    }

    public final void paintActive(Graphics g) {
        Painter.fillBox(g, AppFonts.panelColors[0], this.x + 2, this.y + 2, (this.width - 2) - 2, (this.height - 2) - 2);
        g.setColor(0xFFFFFF);
        g.fillRect(this.x + 2, this.y + 2, (this.width - 2) - 2, (this.height - 2) - 2);
        g.setColor(0x3F760A);
        g.drawRect(this.x + 2, this.y + 2, (this.width - 2) - 2 - 1, (this.height - 2) - 2 - 1);
        g.drawRect(this.x + 2 + 1, this.y + 2 + 1, (this.width - 2) - 2 - 3, (this.height - 2) - 2 - 3);
        drawContent(g);
    }

    public final void relayout() {
        if (this.layout != null) {
            this.layout.layout();
        }
    }

    public final boolean canScrollBack() {
        // With no layout, or before the layout has run, both scroll checks report true.
        if (this.layout == null || !this.layout.laidOut) {
            return true;
        }
        return this.layout.canScrollBack();
    }

    public final boolean canScrollForward() {
        if (this.layout == null || !this.layout.laidOut) {
            return true;
        }
        return this.layout.canScrollForward();
    }
}
