/*
 * Lifecycle entry that builds a GameScreenHolder as its root screen, hides MainCanvas.screen on
 * pause and, through shutdown, clears the static running flag and ends the MIDlet.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
    static boolean running = true;
    private Displayable rootScreen;
    static GameMIDlet instance = null;

    public GameMIDlet() {
        // rootScreen is still null here, so the holder receives null as its second argument.
        rootScreen = new GameScreenHolder(this, rootScreen);
        instance = this;

    }

    protected void destroyApp(boolean unconditional) {
        running = false;
    }

    protected void pauseApp() {
        if (MainCanvas.screen != null)
            MainCanvas.screen.onHide();
    }

    protected void startApp() {
        Display.getDisplay(this).setCurrent(Display.getDisplay(this).getCurrent());
    }

    public static void shutdown() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
}
