/*
 * Static facade that passes game start, login state, token and score-upload calls through to
 * GameCanvas2, so callers such as LoginTask and the startup threads use only this class.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class GameApi
{
    public static void startGame(MIDlet app)
    {
        GameCanvas2.startGame(app);
    }

    public static void startGameFast(MIDlet app)
    {
        GameCanvas2.startGameFast(app);
    }

    public static boolean uploadScore(int score)
    {
        // Returns what GameCanvas2 reports for the upload; LoginTask treats true as success and
        // then changes state.
        return GameCanvas2.uploadScore(score);
    }

    public static boolean uploadChallengerResult(String challengerId, int score)
    {
        return GameCanvas2.uploadChallengerResult(challengerId, score);
    }

    public static boolean isLoggedIn()
    {
        // LoginTask checks this after a possible autoLogin to choose between the logged-in and
        // plain upload paths.
        return GameCanvas2.isLoggedIn();
    }

    public static void clearLoginToken()
    {
        GameCanvas2.clearLoginToken();
    }

    public static String getLoginToken()
    {
        return GameCanvas2.getLoginToken();
    }

    public static void autoLogin()
    {
        GameCanvas2.autoLogin();
    }

    public static void setConfig(String userAgent, int gameId, String appKey, String signKey, String iconPath)
    {
        GameCanvas2.setConfig(userAgent, 10336, appKey, signKey, iconPath);
    }

    public static void setSoftKeys(int leftKey, int rightKey)
    {
        GameCanvas2.setSoftKeys(-6, -7);
    }

    public static boolean hasCurrentUser()
    {
        // Reads the current user directly, so this is true only once a Profile has been set on
        // GameCanvas2.
        return GameCanvas2.currentUser != null;
    }

    public static void setPendingOperation(boolean pending)
    {
        GameCanvas2.pendingOperation = true;
    }
}
