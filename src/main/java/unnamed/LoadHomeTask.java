/*
 * Builds the ranking screen (state 1) off the frame loop: the screen fetches its data as it is made, then it is shown.
 */
package unnamed;

final class LoadHomeTask extends Thread {

    LoadHomeTask(GameCanvas2 owner) {
    }

    public final void run() {
        GameCanvas2.setScreen(new GameState());
        GameCanvas2.hideLoading();
    }
}
