/*
 * A piece of the community UI: a text in one colour and font at its bounds, with focus, a listener
 * that hears what it fires, and the child-fired hook onAction.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Component extends Panel {
    public String text;
    public int color;
    public boolean focused;
    public int marginLeft;
    public int alignment;   // 0 left, 1 centre, 2 right within the width
    public int level;       // background colour, 0 for none
    public Component listener;

    public Component() {
    }

    public Component(String text) {
        this.text = text;
    }

    public Component(int color, String text) {
        this.color = color;
        this.text = text;
    }

    public Component(int color, String text, Font font) {
        this.color = color;
        this.text = text;
        this.font = font;
        if (font != null && text != null) {
            this.width = font.stringWidth(text);
            this.height = font.getHeight();
        }
    }

    public void paint(Graphics g) {
        if (level != 0) {
            paintBackground(g, level);
        }
        drawContent(g);
    }

    public void drawContent(Graphics g) {
        if (text == null) {
            return;
        }
        if (font != null) {
            g.setFont(font);
        }
        Font f = g.getFont();
        int tx = x + marginLeft;
        if (alignment == 1) {
            tx = x + ((width - f.stringWidth(text)) >> 1);
        } else if (alignment == 2) {
            tx = x + width - f.stringWidth(text);
        }
        g.setColor(color);
        g.drawString(text, tx, y + ((height - f.getHeight()) >> 1), Graphics.TOP | Graphics.LEFT);
    }

    public void paintBackground(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }

    /** FIRE on a component tells its listener. */
    public void handleKey() {
        if (GameLoopCanvas.keyCode == Canvas.FIRE) {
            onAction(this, GameLoopCanvas.keyCode);
        }
    }

    /** Something fired: passed on to the listener (screens override this). */
    public void onAction(Object source, int action) {
        if (listener != null) {
            listener.onAction(source, action);
        }
    }
}
