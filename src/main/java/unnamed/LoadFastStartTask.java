/*
 * The quick start's second step (state 110): loads the first game's picture and shows the game list.
 */
package unnamed;

final class LoadFastStartTask extends Thread {
    private GameCanvas2 owner;

    LoadFastStartTask(GameCanvas2 owner) {
        this.owner = owner;
    }

    public final void run() {
        ResultScreen screen = owner.resultScreen;
        screen.showItem(screen.item);
        GameCanvas2.setScreen(screen);
        GameCanvas2.hideLoading();
    }
}
