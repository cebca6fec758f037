/*
 * Once answered, result 1 requests state 3; any other result only sleeps 600 milliseconds on the
 * calling thread.
 */
package unnamed;

final class WaitTask extends Ticker {

    public final void onConfirm() {
        if (result == 0x01) {
            GameCanvas2.instance.nextState = 3;
        } else {
            try {
                Thread.sleep(600);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } // end of catch
        } // end of if
    } // end of onConfirm

} // end of WaitTask
