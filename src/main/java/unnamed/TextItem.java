/*
 * A text piece (one or more lines split at '\n'), as Pane.addText makes them; highlighted it is
 * drawn on a highlight box.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextItem extends Widget {
    boolean line; // takes a line of its own in a Pane

    public TextItem() {
    }

    public TextItem(int color, String text, Font font) {
        this.color = color;
        this.text = text;
        this.font = font;
        measure();
    }

    /** Width of the longest line, height of all lines, in the item's font. */
    public final void measure() {
        if (font == null || text == null) {
            return;
        }
        String[] lines = Painter.split(text, "\n");
        int w = 0;
        for (int i = 0; i < lines.length; i++) {
            w = Math.max(w, font.stringWidth(lines[i]));
        }
        width = w;
        height = lines.length * font.getHeight();
    }

    public void drawContent(Graphics g) {
        if (text == null) {
            return;
        }
        if (font != null) {
            g.setFont(font);
        }
        String[] lines = Painter.split(text, "\n");
        int lineHeight = g.getFont().getHeight();
        g.setColor(color);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], x + marginLeft, y + i * lineHeight, Graphics.TOP | Graphics.LEFT);
        }
    }

    public void paintIdle(Graphics g) {
        if (level != 0) {
            paintBackground(g, level);
        }
    }

    public void paintActive(Graphics g) {
        Painter.fillHighlight(g, 0xD5D5D5, x + marginLeft - 1, y - 1, width + 2, height + 2);
    }

    public void paintBackground(Graphics g, int color) {
        if (color != 0) {
            g.setColor(color);
            g.fillRect(x, y, width, height);
        }
    }
}
