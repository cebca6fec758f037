/*
 * On each step, status 1 requests state 3; any other status only sleeps 600 milliseconds on the
 * calling thread.
 */
package unnamed;

final class WaitTask extends Ticker {

    public final void step() {
        if (status == 0x01) { // 评论
            ((PlayerState) GameCanvas2.instance).nextState = 3;
        } else {
            try {
                Thread.sleep(600);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } // end of catch
        } // end of if
    } // end of step 

} // end of WaitTask
