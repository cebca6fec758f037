/*
 * Builds the messages screen (state 6) off the frame loop: the screen fetches its data as it is made, then it is shown.
 */
package unnamed;

final class LoadMessageTask extends Thread {

    LoadMessageTask(GameCanvas2 owner) {
    }

    public final void run() {
        GameCanvas2.setScreen(new MessageScreen());
        GameCanvas2.hideLoading();
    }
}
