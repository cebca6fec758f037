/*
 * The quick-start screen (state 100) shown while the challenge data loads; the right soft key
 * ("返回") leaves the community.
 */
package unnamed;

public final class LoadingDialog extends DialogPanel {
    public final void handleKey() {
        if (GameLoopCanvas.keyCode == 98) {
            GameCanvas2.endGame();
        }
    }
}
