/*
 * A community screen: a frame (the whole canvas, or a centred box for a pop-up) with a 25-pixel
 * title band on top, the content area (x, y, width, height) under it, and the two soft-key labels.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ButtonScreen extends Container {
    public int screenX;
    public int screenY;
    public int screenWidth;
    public int screenHeight;
    public String[] labels = { "退出", "返回" }; // left soft key (99), right soft key (98)
    private byte mode;

    public ButtonScreen() {
        font = AppFonts.defaultFont;
        setMode((byte) 0);
    }

    /** 0: the whole canvas; 1: a pop-up box centred on it, without soft-key labels. */
    public void setMode(byte mode) {
        this.mode = mode;
        int w = GameCanvas2.instance.width;
        int h = GameCanvas2.instance.height;
        if (mode == 0) {
            screenX = 0;
            screenY = 0;
            screenWidth = w;
            screenHeight = h;
        } else {
            screenWidth = w - 20;
            screenHeight = h / 3;
            screenX = (w - screenWidth) >> 1;
            screenY = (h - screenHeight) >> 1;
            labels = null;
        }
        int bottom = (mode == 0) ? AppFonts.defaultFont.getHeight() + 2 : 0; // the soft-key label line
        setBounds(screenX, screenY + 25, screenWidth, screenHeight - 25 - bottom);
    }

    public void paint(Graphics g) {
        paintHeader(g);
        paintBody(g);
        paintLabels(g);
    }

    public void paintHeader(Graphics g) {
        g.setClip(screenX, screenY, screenWidth, screenHeight);
        g.setColor(16777215);
        g.fillRect(screenX, screenY, screenWidth, screenHeight);
        g.setColor(6841958);
        g.fillRect(screenX, screenY, screenWidth, 12);
        g.setColor(2499621);
        g.fillRect(screenX, screenY + 12, screenWidth, 11);
        g.setColor(4159242);
        g.fillRect(screenX, screenY + 23, screenWidth, 2);
        if (mode == 1) {
            g.setColor(0);
            g.drawRect(screenX, screenY, screenWidth - 1, screenHeight - 1);
        }
    }

    public void paintBody(Graphics g) {
        g.setClip(screenX, screenY, screenWidth, screenHeight);
        super.paint(g);
    }

    public void paintLabels(Graphics g) {
        if (labels == null) {
            return;
        }
        g.setClip(screenX, screenY, screenWidth, screenHeight);
        g.setFont(AppFonts.defaultFont);
        g.setColor(0x3F760A);
        int bottom = screenY + screenHeight - 1;
        if (labels[0] != null) {
            g.drawString(labels[0], screenX + 2, bottom, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (labels[1] != null) {
            g.drawString(labels[1], screenX + screenWidth - 2, bottom, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /** A title band at y, text at textX; added to the screen and returned. */
    public Component addTitle(String text, int height, int y, int textX) {
        Component title = new Component(0x3F760A, text, font);
        title.setBounds(x, y, width, height);
        title.marginLeft = textX;
        title.level = 15527148;
        add(title);
        return title;
    }

    /** Two tabs side by side at y: LEFT/RIGHT switch them and fire onAction with the tab Menu. */
    public Menu addTabs(String left, String right, int height, int y) {
        Menu tabs = new Menu();
        tabs.horizontal = true;
        tabs.showBorder = false;
        tabs.scrollBar = false;
        tabs.setBounds(x, y, width, height - 1);
        int half = width >> 1;
        Component a = new Component(0, left, font);
        Component b = new Component(0, right, font);
        a.alignment = 1;
        b.alignment = 1;
        tabs.addItem(a);
        tabs.addItem(b);
        a.setBounds(x, y, half, height - 1);
        b.setBounds(x + half, y, width - half, height - 1);
        tabs.contentHeight = height - 1;
        tabs.select(0);
        add(tabs);
        return tabs;
    }
}
