/*
 * A full-screen canvas that runs the frame loop on its own thread and forwards input and
 * visibility events to the shared static screen. Each pass turns a touch held in a bottom corner
 * strip into a key press, calls screen.update, repaints through screen.render and sleeps to keep
 * frames near 40 ms. Key state is handed over through BaseScreen's static fields.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends Canvas implements Runnable {
    // ===========================
    // MainCanvas fields
    // ===========================
    public static BaseScreen screen = null;

    private static long frameStart = 0;
    private static long frameTime;
    private static int frameDelay = 40;

    // Touch tracking
    private int touchX = -1;
    private int touchY = -1;
    private int touchSlop = 32;     // px margin for soft-key hit area
    private int touchRangeX = 60;   // px range from side for left/right detection
    private boolean tapArmed = true;  // prevents repeat-firing on same touch event

    // ===========================
    // Constructor
    // ===========================
    public MainCanvas() {
        // Both running and screen must be set before the thread starts, because run stops once
        // running reads false and calls screen.update on its first pass.
        GameMIDlet.running = true;
        screen = new GameCanvas();
        setFullScreenMode(true);
        new Thread(this).start();
    }

    // ===========================
    // Rendering
    // ===========================
    protected final void paint(Graphics g) {
        screen.render(g);
    }

    // ===========================
    // Game loop
    // ===========================
    public final void run() {
        try {
            while (GameMIDlet.running) {
                frameStart = System.currentTimeMillis();

                // Touch soft-key detection
                if (tapArmed && touchX < touchRangeX && touchX > 0
                                && touchY < BaseScreen.screenHeight && touchY > BaseScreen.screenHeight - touchSlop) {
                    // This branch runs for a touch within 32 px of the bottom and under 60 px from
                    // the left, for example y between 288 and 320 on a 320 px screen. touchX > 0
                    // rejects the -1 no-touch value. Clearing tapArmed means one touch fires one
                    // key press until pointerReleased arms it again.
                    tapArmed = false;
                    keyPressed(-6);
                }
                if (tapArmed && touchX > BaseScreen.screenWidth - touchRangeX && touchX < BaseScreen.screenWidth
                                && touchY < BaseScreen.screenHeight && touchY > BaseScreen.screenHeight - touchSlop) {
                    tapArmed = false;
                    // This is the same strip on the right side, for example x between 180 and 240
                    // on a 240 px screen.
                    keyPressed(-7);
                }

                screen.update();
                repaint();

                frameTime = System.currentTimeMillis() - frameStart;
                // The loop sleeps off the rest of the 40 ms budget: a 15 ms frame sleeps 25 ms,
                // and a frame of 40 ms or more still sleeps 10 ms.
                Thread.sleep(frameTime < frameDelay ? frameDelay - frameTime : 10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ===========================
    // Input handlers
    // ===========================
    protected final void keyPressed(int keyCode) {
        // While soundOn is set, a key press only clears that flag and is otherwise ignored.
        if (BaseScreen.soundOn) {
            BaseScreen.soundOn = false;
            return;
        }
        BaseScreen.paused = false;
        // frameCounter holds the code of the key being held, and keyReleased resets it to 0.
        BaseScreen.frameCounter = keyCode;
    }

    protected final void keyReleased(int keyCode) {
        BaseScreen.frameCounter = 0;
    }

    protected final void pointerPressed(int x, int y) {
        touchX = x;
        touchY = y;
    }

    protected final void pointerReleased(int x, int y) {
        touchX = -1;
        touchY = -1;
        tapArmed = true;
    }

    // ===========================
    // App lifecycle
    // ===========================
    protected final void hideNotify() {
        screen.onHide();
    }

    protected final void showNotify() {
        screen.onShow();
    }
}
