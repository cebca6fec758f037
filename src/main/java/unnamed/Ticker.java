/*
 * A confirm pop-up put in GameCanvas2.screens[1]: FIRE or the left soft key answers 1, the right
 * soft key answers 0; the dialog then closes and onConfirm acts on the result.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public abstract class Ticker extends DialogPanel {
    public int result;

    public Ticker() {
        setMode((byte) 1);
        labels = new String[] { "确定", "取消" };
    }

    public void handleKey() {
        int key = GameLoopCanvas.keyCode;
        if (key == Canvas.FIRE || key == 99) {
            result = 1;
        } else if (key == 98) {
            result = 0;
        } else {
            return;
        }
        GameCanvas2.screens[1] = null;
        onConfirm();
    }

    public abstract void onConfirm();
}
