/*
 * Builds the achievements screen (state 2) off the frame loop: the screen fetches its data as it is made, then it is shown.
 */
package unnamed;

final class LoadFriendsTask extends Thread {

    LoadFriendsTask(GameCanvas2 owner) {
    }

    public final void run() {
        GameCanvas2.setScreen(new RankState());
        GameCanvas2.hideLoading();
    }
}
