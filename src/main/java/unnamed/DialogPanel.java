/*
 * A screen that shows a message (wrapped to its width) over the title band, with its two soft-key
 * labels as the choices.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class DialogPanel extends ButtonScreen {
    private String[] lines;

    public DialogPanel() {
        labels = new String[] { "确定", "取消" };
    }

    public void setMessage(String text) {
        lines = Painter.wrapText(text, font, width - 10);
    }

    public void paint(Graphics g) {
        super.paint(g);
        if (lines == null) {
            return;
        }
        g.setClip(screenX, screenY, screenWidth, screenHeight);
        g.setFont(font);
        g.setColor(0);
        int lineHeight = font.getHeight() + 1;
        int ty = y + ((height - font.getHeight() - lines.length * lineHeight) >> 1);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], x + (width >> 1), ty + i * lineHeight, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
