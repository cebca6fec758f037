/*
 * Builds the player search results (state 8) off the frame loop: the screen fetches its data as it is made, then it is shown.
 */
package unnamed;

final class LoadSearchTask extends Thread {

    LoadSearchTask(GameCanvas2 owner) {
    }

    public final void run() {
        GameCanvas2.setScreen(new SearchResultPage());
        GameCanvas2.hideLoading();
    }
}
