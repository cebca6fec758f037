/*
 * The quick start's first step (state 100): fetches the server's game list into GameCanvas2's resultScreen.
 */
package unnamed;

final class LoadFriendTask extends Thread {
    private GameCanvas2 owner;

    LoadFriendTask(GameCanvas2 owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.resultScreen = new ResultScreen();
    }
}
