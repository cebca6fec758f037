/*
 * Builds a player's dynamics (state 54) off the frame loop: the screen fetches its data as it is made, then it is shown.
 */
package unnamed;

final class LoadMovementTask extends Thread {

    LoadMovementTask(GameCanvas2 owner) {
    }

    public final void run() {
        GameCanvas2.setScreen(new DynamicsScreen());
        GameCanvas2.hideLoading();
    }
}
