/*
 * Boots the game: resets GameCanvas2's static flags, registers a new GameCanvas2 with
 * GameLoopCanvas, then runs the canvas built in super() on its own thread.
 */
package unnamed;

import engine.base.MyMidlet;

public class MainMidlet extends MyMidlet {

    private GameCanvas2 game;

    public MainMidlet() {
        super();
        GameCanvas2.gameStarted = false;
        GameCanvas2.running = true;
        game = new GameCanvas2();
        GameLoopCanvas.setGame( game );

        GameCanvas2.midlet = this;

        new Thread( gameCanvas).start();
    }
}
