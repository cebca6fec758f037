/*
 * Builds the friend requests screen (state 51) off the frame loop: the screen fetches its data as it is made, then it is shown.
 */
package unnamed;

final class LoadGameListTask extends Thread {

    LoadGameListTask(GameCanvas2 owner) {
    }

    public final void run() {
        GameCanvas2.setScreen(new FriendRequestScreen());
        GameCanvas2.hideLoading();
    }
}
