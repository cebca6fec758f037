/*
 * Builds the friends screen (state 5) off the frame loop: the screen fetches its data as it is made, then it is shown.
 */
package unnamed;

final class LoadCommentTask extends Thread {

    LoadCommentTask(GameCanvas2 owner) {
    }

    public final void run() {
        GameCanvas2.setScreen(new CommentScreen());
        GameCanvas2.hideLoading();
    }
}
