package unnamed;

import javax.microedition.midlet.MIDlet;

public final class GameApi
{
    public static void start(MIDlet app)
    {
        GameCanvas2.startGame(app);
    }

    public static void stop(MIDlet app)
    {
        GameCanvas2.startGameFast(app);
    }

    public static boolean isReady(int index)
    {
        return GameCanvas2.uploadScore(index);
    }

    public static boolean login(String nickname, int index)
    {
        return GameCanvas2.uploadChallengerResult(nickname, index);
    }

    public static boolean isConnected()
    {
        return GameCanvas2.isLoggedIn();
    }

    public static void update()
    {
        GameCanvas2.clearLoginToken();
    }

    public static String getAccountName()
    {
        return GameCanvas2.getLoginToken();
    }

    public static void save()
    {
        GameCanvas2.autoLogin();
    }

    public static void sendMessage(String recipient, int msgType, String text, String mediaData, String subject)
    {
        GameCanvas2.setConfig(recipient, 10336, text, mediaData, subject);
    }

    public static void resetConnection(int width, int height)
    {
        GameCanvas2.setScreenSize(-6, -7);
    }

    public static boolean hasSession()
    {
        if(GameCanvas2.currentUser != null)
            return true;
        else
            return false;
    }

    public static void markDirty(boolean state)
    {
        GameCanvas2.pendingOperation = true;
    }
}
