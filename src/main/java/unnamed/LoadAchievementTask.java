/*
 * Builds a friend's achievements (state 10) off the frame loop: the screen fetches its data as it is made, then it is shown.
 */
package unnamed;

final class LoadAchievementTask extends Thread {

    LoadAchievementTask(GameCanvas2 owner) {
    }

    public final void run() {
        GameCanvas2.setScreen(new FriendAchievePage());
        GameCanvas2.hideLoading();
    }
}
