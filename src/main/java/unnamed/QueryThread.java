/*
 * Sends a challenge request in the background using the form's state, its trimmed duration text
 * and the static title, and hides loading before looking at the reply. Code "0" stores the token
 * and ends the game. Code "3001" shows a WaitTask message with two labels. Any other code shows
 * the message, and a null reply does nothing more.
 */
package unnamed;

final class QueryThread extends Thread {
    private DurationScreen queryForm;

    QueryThread(DurationScreen queryForm) {
        this.queryForm = queryForm;
    }

    public final void run() {
        // 发起请求
        ChallengerInfo info = GameCanvas2.sponsorChallenge(queryForm.state, 
                queryForm.durationItem.text.trim(), DurationScreen.message);
        GameCanvas2.hideLoading();
        if (info != null) {
            if ("0".equals(info.status)) { // 成功
                GameCanvas2.loginToken = info.challengerId;
                GameCanvas2.endGame();
            } else if ("3001".equals(info.status)) {
                WaitTask confirm = new WaitTask();
                confirm.labels[0] = "查看";
                confirm.labels[1] = "返回";
                confirm.setMessage(info.message);
                GameCanvas2.screens[1] = confirm;
            } else {
                GameCanvas2.showMessage(info.message);                                
            } // end of else
        } // end of if
    }
}
