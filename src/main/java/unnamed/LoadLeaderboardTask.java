/*
 * Builds the comments screen (state 4) off the frame loop: the screen fetches its data as it is made, then it is shown.
 */
package unnamed;

final class LoadLeaderboardTask extends Thread {

    LoadLeaderboardTask(GameCanvas2 owner) {
    }

    public final void run() {
        GameCanvas2.setScreen(new CommentsPage());
        GameCanvas2.hideLoading();
    }
}
