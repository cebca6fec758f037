/*
 * A push-button widget that sizes itself from its font and label, then paints its label itself in
 * one of two states. When idle it has a light grey fill and coloured text; when active it has a
 * green or grey fill with contrasting text. The enabled flag picks the colours in both states. The
 * empty drawContent and paintBackground hooks leave all drawing to paintIdle and paintActive.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Button extends Widget {
    public boolean enabled = true; // When false: drawn with greyed colours

    /**
     * The default size pads the text by 24 px across and 4 px down, so a 40 px label gives a
     * button 64 px wide.
     */
    public Button(String str, Font font) {
        this.text = str;
        this.font = font;
        int textWidth = font.stringWidth(str);
        this.height = this.font.getHeight() + 4;
        this.width = textWidth + 10 + 10 + 4;
    }

    /** Create a button whose width is its text width plus 8px padding. */
    public static Button createSized(String str, Font font) {
        // The text is measured again because the constructor already applied its own 24 px
        // padding, which is replaced here: a 40 px label ends up 48 px wide.
        int textWidth = font.stringWidth(str);
        Button b = new Button(str, font);
        b.width = textWidth + 2 + 2 + 4;
        return b;
    }

    public Button(String str, Font font, int width) {
        this(str, font);
        this.width = width;
    }

    /** Draws nothing; the text is drawn by paintIdle and paintActive. */
    public void drawContent(Graphics g) {}

    @Override // Widget
    public final void paintIdle(Graphics g) {
        if (this.font != null) {
            g.setFont(this.font);
        }
        g.setColor(0xD5D5D5);
        g.fillRect(this.x, this.y, this.width, this.height);
        if (this.enabled) {
            g.setColor(0x3F760A);
        } else {
            g.setColor(0x607B8B);
        }
        Painter.drawCentered(g, this.text, this.x + (this.width >> 1), this.y + (this.height >> 1));
    }

    @Override // Widget
    public final void paintActive(Graphics g) {
        if (this.font != null) {
            g.setFont(this.font);
        }
        if (this.enabled) {
            g.setColor(0x3F760A);
        } else {
            g.setColor(0x969696);
        }
        g.fillRect(this.x, this.y, this.width, this.height);
        if (this.enabled) {
            g.setColor(0xFFFFFF);
        } else {
            g.setColor(0x607B8B);
        }
        Painter.drawCentered(g, this.text, this.x + (this.width >> 1), this.y + (this.height >> 1));
    }

    @Override // Widget
    public final void paintBackground(Graphics g, int color) {
    }

}
