/*
 * The state machine a GameLoopCanvas drives: each frame, a state asked for in nextState is switched to, then update().
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GameCanvasBase {
    public static int keyState;
    public static int repeatDelay = 10;
    public int nextState = -1;
    public int pendingScreen = -1;
    public int screenTimer;
    public int width;
    public int height;

    final void step() {
        int state = nextState;
        if (state != pendingScreen) {
            switchScreen(state);
            pendingScreen = state;
            screenTimer = 0;
        }
        update();
        ++screenTimer;
    }

    public abstract void switchScreen(int targetState);

    public abstract void update();

    public abstract void paint(Graphics g);
}
