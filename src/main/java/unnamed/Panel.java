/*
 * Root of everything drawn in the community: bounds, font, visibility, and the per-frame calls that
 * GameCanvas2 makes on its screens (update, render).
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class Panel {
    public int x;
    public int y;
    public int width;
    public int height;
    public Font font;
    public boolean visible = true;

    public abstract void paint(Graphics g);

    /** The per-frame key hook; reads GameLoopCanvas.keyCode. */
    public abstract void handleKey();

    public final void render(Graphics g) {
        if (visible) {
            paint(g);
        }
    }

    public final void update() {
        handleKey();
    }

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
