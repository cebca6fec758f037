/*
 * Runs off the UI thread. It reads the search form's trimmed nickname and phone, turning null text
 * into empty strings, stores them as search keys, requests state 8 and hides the loading
 * indicator.
 */
package unnamed;

final class SearchThread extends Thread {
    private SettingsScreen owner;

    SearchThread(SettingsScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        String nickname = owner.nicknameField.text == null ? null : owner.nicknameField.text.trim();
        if (nickname == null) {
            nickname = "";
        } // end of if
        String phone = owner.phoneField.text == null ? "" : owner.phoneField.text.trim();
        SearchResultPage.setSearchKeys(nickname, phone);
        GameCanvas2.instance.nextState = 8;
        GameCanvas2.hideLoading();
    }
}
