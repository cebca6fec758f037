/*
 * Builds the challenges screen (state 3) off the frame loop: the screen fetches its data as it is made, then it is shown.
 */
package unnamed;

final class LoadChallengeTask extends Thread {

    LoadChallengeTask(GameCanvas2 owner) {
    }

    public final void run() {
        GameCanvas2.setScreen(new BattleScreen());
        GameCanvas2.hideLoading();
    }
}
