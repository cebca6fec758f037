/*
 * The screen behind the loading animation while the login runs (state 99); the left soft key
 * leaves the community.
 */
package unnamed;

public final class LoadingScreen extends ButtonScreen {
    public LoadingScreen() {
        labels = new String[] { "退出", null };
    }

    public final void handleKey() {
        if (GameLoopCanvas.keyCode == 99) {
            GameCanvas2.endGame();
        }
    }
}
