/*
 * The community's canvas and frame loop: each frame it reads the key, steps the game's state machine and repaints it.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Key, size and pause state are static fields shared by every instance; screens read the key of
 * the current frame from keyCode.
 */
public final class GameLoopCanvas extends Canvas implements Runnable {
    public static int keyCode;
    public static int leftSoftKey = -6;
    public static int rightSoftKey = -7;
    public static int screenHeight;
    public static int lastScreenHeight;
    public static boolean paused;
    public static boolean pendingExit;
    public static long frameTime;
    public static long frameStart;
    public static int frameCounter;
    public static String lastErrorMessage;
    public static String statusText;
    public static String trace;
    private static GameCanvasBase game;
    private static int latchedKey;
    private static int heldFrames;
    /**
     * Target frame length in milliseconds. A frame that finishes in 30 ms sleeps for 50, and one
     * taking 80 or more does not sleep, so the loop runs at most 12.5 frames a second.
     */
    private static final int FRAME_DELAY = 80;
    private MIDlet midlet;

    public GameLoopCanvas(MIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    public static void setGame(GameCanvasBase g) {
        game = g;
    }

    public void run() {
        while (!pendingExit) {
            frameStart = System.currentTimeMillis();
            // While the canvas is hidden, the loop keeps running but skips the step and the
            // repaint, only sleeping out each frame.
            if (!paused && game != null) {
                measure();
                readKey();
                game.step();
                repaint();
                // serviceRepaints blocks until the pending paint has run, so the next frame's step
                // never overlaps this frame's drawing.
                serviceRepaints();
                ++frameCounter;
            }
            frameTime = System.currentTimeMillis() - frameStart;
            if (frameTime < FRAME_DELAY) {
                try {
                    Thread.sleep(FRAME_DELAY - frameTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached after pendingExit ends the loop. The MIDlet is destroyed only when
        // GameCanvas2.gameStarted is false.
        if (!GameCanvas2.gameStarted)
            midlet.notifyDestroyed();
    }

    // the key of this frame: a new press once, a held key again after repeatDelay frames
    private static void readKey() {
        // A press latched by keyPressed is delivered for exactly one frame and restarts the hold
        // count. With repeatDelay 10, a held key then reads 0 for ten frames and repeats on every
        // frame from the eleventh on.
        if (latchedKey != 0) {
            keyCode = latchedKey;
            latchedKey = 0;
            heldFrames = 0;
        } else if (GameCanvasBase.keyState != 0 && ++heldFrames > GameCanvasBase.repeatDelay) {
            keyCode = GameCanvasBase.keyState;
        } else {
            keyCode = 0;
        }
    }

    /**
     * The left soft key maps to 99 and the right to 98, the codes the screens' labels answer to.
     * Other codes become game actions, and a code that getGameAction rejects becomes 0.
     */
    private int toKey(int code) {
        if (code == leftSoftKey)
            return 99;
        if (code == rightSoftKey)
            return 98;
        try {
            return getGameAction(code);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    protected void keyPressed(int code) {
        // keyState keeps the key for as long as it is held, which is what the repeat in readKey
        // reads.
        latchedKey = toKey(code);
        GameCanvasBase.keyState = latchedKey;
    }

    protected void keyReleased(int code) {
        GameCanvasBase.keyState = 0;
    }

    // the canvas size into the game, and its height into screenHeight
    private void measure() {
        int h = getHeight();
        if (game != null) {
            game.width = getWidth();
            game.height = h;
        }
        // lastScreenHeight keeps the height before the latest change, for example 320 after a
        // change from 320 to 300.
        if (h != screenHeight) {
            lastScreenHeight = screenHeight;
            screenHeight = h;
        }
    }

    protected void sizeChanged(int w, int h) {
        measure();
    }

    protected void showNotify() {
        measure();
        paused = false;
    }

    protected void hideNotify() {
        // Clearing keyState stops a key that was held when the canvas was hidden from repeating
        // once it is shown again.
        paused = true;
        GameCanvasBase.keyState = 0;
    }

    protected void paint(Graphics g) {
        measure();
        if (game != null)
            game.paint(g);
    }
}
