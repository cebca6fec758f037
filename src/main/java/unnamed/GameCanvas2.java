package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas2 extends GameCanvasBase implements InputListener {
    /**
     * The game-loop canvas created by startGame or startGameFast; it is the Displayable shown
     * while the client runs.
     */
    static GameLoopCanvas mainCanvas;
    public static MIDlet midlet;
    /**
     * Whatever the MIDlet was showing before the client took over; endGame puts it back on the
     * display.
     */
    private static Displayable previousDisplayable;
    public static boolean running;
    /**
     * Session marker; the value "-1" means not logged in, and isLoggedIn compares against exactly
     * that value.
     */
    public static String loginToken;
    public static String iconPath;
    /**
     * Six feature flags in a fixed order, as written by parseModules: 0 leaderboard, 1
     * achievement, 2 challenger, 3 comment, 4 friend, 5 message.
     */
    public static boolean[] modulesEnabled;
    public static boolean pendingOperation;
    /**
     * When true, requests and images go through a fixed gateway and send the real host in an
     * X-Online-Host header; otherwise URLs are built from pathPrefix.
     */
    private static boolean useProxyHost;
    public static boolean gameStarted;
    ChallengeScreen mainMenu;
    ResultScreen resultScreen;
    public static GameCanvas2 instance;
    /**
     * Two layers: slot 0 holds the current screen and slot 1 holds the message box built by
     * showMessage, which paint draws on top and update serves first.
     */
    public static Panel[] screens;
    /**
     * The frames of the loading animation, filled by the constructor and cycled by paint while
     * loading is true.
     */
    private static Image[] loadingFrames;
    private int loadingFrameIndex;
    /**
     * While true, paint draws the animation over everything and update stops passing ticks to the
     * panels.
     */
    private static boolean loading;
    private static String pathPrefix;
    private static String onlineHost;
    private static String gameCenterPath;
    private static String appKey;
    /**
     * Secret mixed into every request signature by buildSignature.
     */
    private static String signKey;
    /**
     * Profile of the logged-in player; its ub and uid, when present, are sent as UB and UID
     * headers on every request.
     */
    public static Profile currentUser;
    private static int gameId;
    public static String userAgent;
    private static String callingLineId;
    /**
     * Server message texts paired by index with userErrorMessages; a reply message equal to entry
     * i is shown to the user as userErrorMessages[i].
     */
    private static String[] serverErrorMessages;
    private static String[] userErrorMessages;
    private static String maintenanceMessage;
    public static String pageLoadFailedMessage;
    /**
     * Paging details from the last list reply; parseList and parseMessages reset both to 1 before
     * parsing, so a reply without paging attributes reads as page 1 of 1.
     */
    public static int totalPages;
    public static int currentPageNo;
    /**
     * lastUrl, lastData and lastRequestTime describe the last request actually sent;
     * openConnection compares new requests against them to drop quick repeats.
     */
    private static String lastUrl;
    private static String lastData;
    private static long lastRequestTime;
    private static long minRequestInterval;
    /**
     * Shared text-input helper, created on first use by getInputBox.
     */
    private static InputBox inputBox;

    /**
     * Starts the client from a clean state: it resets the loop canvas statics, drops the cached
     * rank, achievement and message lists, logs out, creates the loop canvas and this game, starts
     * the loop thread and makes the canvas current.
     */
    public static void startGame(MIDlet app)
    {
        resetState();
        running = true;
        GameCanvas2.midlet = app;
        gameStarted = true;
        GameState.topRanks = null;
        GameState.myRank = null;
        GameState.friendRanks = null;
        RankState.friendAchievements = null;
        RankState.unlockedAchievements = null;
        RankState.lockedAchievements = null;
        MessageScreen.messages = null;
        // The cached lists were just dropped, so a garbage collection here can reclaim them before
        // the new canvas and images are loaded.
        System.gc();
        // A fresh start always begins logged out, whatever the previous session left behind.
        loginToken = "-1";
        mainCanvas = new GameLoopCanvas(midlet);
        instance = new GameCanvas2();
        new Thread(mainCanvas).start();
        GameLoopCanvas.setGame(instance);
        // The current Displayable must be saved before setCurrent replaces it, or endGame would
        // have nothing to go back to.
        previousDisplayable = Display.getDisplay(midlet).getCurrent();
        Display.getDisplay(midlet).setCurrent(mainCanvas);
    }

    /**
     * Same startup as startGame but it keeps the cached lists and loginToken, and enters the
     * client through the fast-start path.
     */
    public static void startGameFast(MIDlet app)
    {
        resetState();
        running = true;
        GameCanvas2.midlet = app;
        gameStarted = true;
        mainCanvas = new GameLoopCanvas(midlet);
        instance = new GameCanvas2();
        // Overrides the 99 that the constructor sets, so the first state is the download dialog
        // and update runs LoadFriendTask instead of the login task.
        instance.nextState = 100;
        new Thread(mainCanvas).start();
        GameLoopCanvas.setGame(instance);
        previousDisplayable = Display.getDisplay(midlet).getCurrent();
        Display.getDisplay(midlet).setCurrent(mainCanvas);
    }

    /**
     * Leaves the client: state -1 stops the game, the saved Displayable comes back and the loop
     * canvas is flagged to exit.
     */
    public static void endGame()
    {
        running = false;
        instance.nextState = -1;
        Display.getDisplay(midlet).setCurrent(previousDisplayable);
        GameLoopCanvas.pendingExit = true;
    }

    /**
     * Clears the input, timing and pause statics left by a previous run, so a second start does
     * not inherit a stale frame counter or a pending exit.
     */
    private static void resetState()
    {
        mainCanvas = null;
        previousDisplayable = null;
        GameCanvasBase.keyState = 0;
        // Key-repeat delay restored to its starting value of 10.
        GameCanvasBase.repeatDelay = 10;
        GameLoopCanvas.paused = false;
        GameLoopCanvas.pendingExit = false;
        GameLoopCanvas.frameTime = 0L;
        GameLoopCanvas.frameStart = 0L;
        GameLoopCanvas.frameCounter = 0;
    }

    /**
     * Registers itself as the shared instance, creates the two screen slots, loads the animation
     * frames, enables all six modules and requests state 99, the login-loading state.
     */
    public GameCanvas2()
    {
        instance = this;
        screens = new Panel[2];
        // Frames are numbered 1 to 15, and slot t-1 holds frame t.
        int count = 15;
        loadingFrames = new Image[count];
        for (int t = 1; t <= count; ++t) {
            // Numbers below 10 get a leading zero: t = 3 loads "/res/load/L03.png" and t = 12
            // loads "/res/load/L12.png".
            if (t < 10)
                loadingFrames[t - 1] = Painter.loadImage(new StringBuffer(
                        "/res/load/L").append("0").append(t).append(".png").toString());
            else
                loadingFrames[t - 1] = Painter.loadImage(new StringBuffer(
                        "/res/load/L").append(t).append(".png").toString());
        }

        // Everything starts enabled, so the menus work before loadModules has asked the server.
        modulesEnabled = new boolean[6];
        for (int i = 0; i < modulesEnabled.length; ++i)
            modulesEnabled[i] = true;

        super.nextState = 99;
    }

    /**
     * Turns on the loading animation; the flag is shared, so it covers whichever screen is
     * current.
     */
    public static void showLoading()
    {
        loading = true;
    }

    public static void hideLoading()
    {
        loading = false;
    }

    /**
     * Must be called before any network method: gameId goes into most request paths, appKey into
     * the X-OF-Key header and signKey into every signature.
     */
    public static void setConfig(String uaStr, int gid, String appKeyStr, String signKeyStr, String iconPathStr)
    {
        userAgent = uaStr;
        gameId = gid;
        appKey = appKeyStr;
        signKey = signKeyStr;
        iconPath = iconPathStr;
    }

    /**
     * Stores the key codes the loop canvas treats as the left and right soft keys.
     */
    public static void setSoftKeys(int leftKey, int rightKey)
    {
        GameLoopCanvas.leftSoftKey = leftKey;
        GameLoopCanvas.rightSoftKey = rightKey;
    }

    /**
     * Replaces currentUser with the result of auto-registration; on any failure it becomes null,
     * and later requests then carry no UB or UID headers.
     */
    public static void autoLogin()
    {
        currentUser = autoRegister();
        System.out.println(currentUser);
    }

    /**
     * Requests /op/games/{gameId}/auto_reg, parses the player profile from the reply and returns
     * it only when the reply status is "0"; otherwise it shows the server's message, mapped
     * through the error tables, and returns null.
     */
    private static Profile autoRegister()
    {
        // Tells the catch block whether the failure happened inside getHttpBytes or after it had
        // returned.
        boolean serverStarted = false;
        try {
            String url = new StringBuffer("/op/games/").append(gameId).append("/auto_reg").toString();
            byte[] resp = getHttpBytes(url);
            // From here on a failure lies in decoding or parsing, so the catch shows
            // userErrorMessages[2] instead of userErrorMessages[0].
            serverStarted = true;
            String body = new String(resp, "UTF-8");
            System.out.println(body);
            ByteArrayInputStream bais = new ByteArrayInputStream(resp);
            XmlParser xp = createXmlParser(bais);
            // parseUser reads from the start of the document until the first closing user or
            // highScore tag, so it collects fields from anywhere before that point.
            Profile user = parseUser(xp);
            bais.close();
            System.out.println("...Login over...");
            // The profile is parsed before the status is checked, but it is returned only when the
            // status is exactly "0".
            String status = extractStatus(body);
            if (status.equals("0"))
                return user;
            showMessage(extractErrorMessage(body));
            return null;
        } catch (Exception ex) {
            // A null reply from getHttpBytes fails at new String after the flag is set, so it
            // takes the second branch.
            if (serverStarted == false) {
                System.out.println("net bad....!!!!!!!!!!");
                showMessage(userErrorMessages[0]);
            } else {
                System.out.println("net ok....!!!!!!!!!!");
                showMessage(userErrorMessages[2]);
            }
            GameLoopCanvas.lastErrorMessage = new StringBuffer("getLoginInfo:").append(ex.getMessage()).toString();
            ex.printStackTrace();
        }return null;
    }

    /**
     * Sends the new nickname to /op/games/{gameId}/up_nick_name and returns true when the reply
     * status is "0".
     */
    private static boolean updateNickName(String name)
    {
        try {
            String url = new StringBuffer("/op/games/").append(gameId).append("/up_nick_name").toString();
            // The name is URL-encoded as UTF-8; encodeParams later decodes and re-encodes each
            // item, so it is not encoded twice.
            String data = new StringBuffer("name=").append(UrlEncoder.encode(name, "UTF-8")).toString();
            byte[] resp = postHttpBytes(url, data);
            String body = new String(resp, "UTF-8");
            System.out.println(new StringBuffer("upNickName ").append(body).toString());
            // Always shows the reply's message to the player, as the mapped user text when it
            // matches a known server text, before the status is checked.
            handleServerMessage(body);
            String status = extractStatus(body);
            return status.equals("0");
        } catch (Exception ex) {
            GameLoopCanvas.lastErrorMessage = new StringBuffer("upNickName:").append(ex.getMessage()).toString();
            ex.printStackTrace();
        }return false;
    }

    public static void sendMessage(String to, String content)
    {
        try {
            String url = "/op/message/send_message";
            // Only the message text is URL-encoded; friendId is sent as given.
            String data = new StringBuffer("friendId=").append(to).append("&message=").append(UrlEncoder.encode(content, "UTF-8")).toString();

            byte[] resp = postHttpBytes(url, data);
            String body = new String(resp, "UTF-8");
            System.out.println(new StringBuffer("sendMsgTo ").append(body).toString());
            handleServerMessage(body);
        } catch (Exception ex) {
            GameLoopCanvas.lastErrorMessage = new StringBuffer("sendMsgTo:").append(ex.getMessage()).toString();
            ex.printStackTrace();
        }
    }

    /**
     * Removes a friend and shows the server's message; success is judged by whether the reply
     * contains a fixed marker text, not by the status value.
     */
    public static boolean deleteFriend(String friendId)
    {
        try {
            String url = "/op/friend_requests/friend_delete";
            String data = new StringBuffer("friendId=").append(friendId).toString();
            byte[] resp = postHttpBytes(url, data);
            String body = new String(resp, "UTF-8");
            System.out.println(new StringBuffer("deleteUserFriend ").append(body).toString());
            handleServerMessage(body);
            // Same marker test as deleteChallenger, deleteComment and deleteMessage.
            if (body.indexOf("\u6210\u529f") != -1)
                return true;
            return false;
        } catch (Exception ex) {
            GameLoopCanvas.lastErrorMessage = new StringBuffer("deleteUserFriend:").append(ex.getMessage()).toString();
            ex.printStackTrace();
        }return false;
    }

    /**
     * Status "1007" makes getHttpBytes and postHttpBytes log in again and repeat the request.
     */
    private static boolean isRelogin(String body)
    {
        String status = extractStatus(body);
        if ("1007".equals(status))
            return true;
        return false;
    }

    /**
     * Accepts a friend request from uid; true only when the reply status is "0", and the server's
     * message is shown in every case.
     */
    public static boolean addFriend(String uid)
    {
        try {
            String url = "/op/friend_requests/friend_accept";
            String data = new StringBuffer("friendId=").append(uid).toString();
            byte[] resp = postHttpBytes(url, data);
            String body = new String(resp, "UTF-8");
            System.out.println(new StringBuffer("addFriend").append(body).toString());
            handleServerMessage(body);
            String status = extractStatus(body);
            return status.equals("0");
        } catch (Exception ex) {
            GameLoopCanvas.lastErrorMessage = new StringBuffer("addFriend").append(ex.getMessage()).toString();
            ex.printStackTrace();
        }return false;
    }

    /**
     * Rejects a friend request from uid; same status test and message display as addFriend.
     */
    public static boolean ignoreFriend(String uid)
    {
        try {
            String url = "/op/friend_requests/friend_ignore";
            String data = new StringBuffer("friendId=").append(uid).toString();
            byte[] resp = postHttpBytes(url, data);
            String body = new String(resp, "UTF-8");
            System.out.println(new StringBuffer("ignoreFriend").append(body).toString());
            handleServerMessage(body);
            String status = extractStatus(body);
            return status.equals("0");
        } catch (Exception ex) {
            GameLoopCanvas.lastErrorMessage = new StringBuffer("ignoreFriend").append(ex.getMessage()).toString();
            ex.printStackTrace();
        }return false;
    }

    /**
     * Posts the score to the game's leaderboard; unlike most senders it shows no message, and the
     * caller learns only whether the status was "0".
     */
    public static boolean uploadScore(int score)
    {
        try {
            String url = new StringBuffer("/op/games/").append(gameId).append("/leaderboards/").toString();
            String data = new StringBuffer("score=").append(score).toString();
            byte[] resp = postHttpBytes(url, data);
            String body = new String(resp, "UTF-8");
            System.out.println(new StringBuffer("uploadScore ").append(body).toString());
            String status = extractStatus(body);
            return status.equals("0");
        } catch (Exception ex) {
            GameLoopCanvas.lastErrorMessage = new StringBuffer("uploadScore:").append(ex.getMessage()).toString();
            ex.printStackTrace();
        }return false;
    }

    /**
     * Only the exact sentinel "-1" counts as logged out; any other value, even an empty string,
     * counts as logged in.
     */
    public static boolean isLoggedIn()
    {
        if (loginToken.equals("-1"))
            return false;
        return true;
    }

    /**
     * Restores the logged-out sentinel that isLoggedIn checks.
     */
    public static void clearLoginToken()
    {
        loginToken = "-1";
    }

    public static String getLoginToken()
    {
        return loginToken;
    }

    /**
     * Starts a challenge against challengerUid with the given count and duration; returns the
     * parsed challenge with status "0", a record carrying the failing status and mapped message,
     * or null when an exception occurs.
     */
    public static ChallengerInfo sponsorChallenge(int num, String duration, String challengerUid)
    {
        try {
            String url = new StringBuffer("/op/games/").append(gameId).append("/challenger/sponsor_challenger").toString();
            String data = new StringBuffer("experimentNum=").append(num).append("&timeLong=").append(duration).append("&byChallengerUid=").append(challengerUid).toString();

            byte[] resp = postHttpBytes(url, data);
            String body = new String(resp, "UTF-8");
            System.out.println(new StringBuffer("sponsor_challenger ").append(body).toString());
            String status = extractStatus(body);
            // The status is taken from the body text before any parsing, so a failure reply is
            // never handed to parseChallenger.
            if ("0".equals(status)) {
                ByteArrayInputStream bais = new ByteArrayInputStream(resp);
                XmlParser xp = createXmlParser(bais);
                // parseChallenger scans from the document start to the first closing challenger
                // tag, so the reply's challenger fields are read even without a list wrapper.
                ChallengerInfo user = parseChallenger(xp);
                user.status = "0";
                return user;
            }
            // Failure result: only status and message are filled, so callers must check status
            // before using the challenge fields.
            ChallengerInfo info = new ChallengerInfo();
            info.status = status;
            info.message = extractErrorMessage(body);
            return info;
        } catch (Exception ex) {
            GameLoopCanvas.lastErrorMessage = new StringBuffer("sponsor_challenger:").append(ex.getMessage()).toString();
            ex.printStackTrace();
        }return null;
    }

    /**
     * Reports the score m for challengerId; true only when the reply status is "0", with no
     * message shown.
     */
    public static boolean uploadChallengerResult(String challengerId, int m)
    {
        try {
            String url = new StringBuffer("/op/games/").append(gameId).append("/challenger/upload_challenger_result").toString();
            String data = new StringBuffer("challengerId=").append(challengerId).append("&score=").append(m).toString();

            byte[] resp = postHttpBytes(url, data);
            String body = new String(resp, "UTF-8");
            System.out.println(new StringBuffer("uploadChallengerResult ").append(body).toString());
            String status = extractStatus(body);
            return status.equals("0");
        } catch (Exception ex) {
            GameLoopCanvas.lastErrorMessage = new StringBuffer("uploadChallengerResult:").append(ex.getMessage()).toString();
            ex.printStackTrace();
        }return false;
    }

    /**
     * Deletes a challenge; success is judged by the fixed marker text in the reply, and no message
     * is shown.
     */
    public static boolean deleteChallenger(String challengerId)
    {
        try {
            String url = new StringBuffer("/op/games/").append(gameId).append("/challenger/delete_challenger").toString();
            String data = new StringBuffer("challengerId=").append(challengerId).toString();
            byte[] resp = postHttpBytes(url, data);
            String body = new String(resp, "UTF-8");
            System.out.println(new StringBuffer("deleteChallenger ").append(body).toString());
            if (body.indexOf("\u6210\u529f") != -1)
                return true;
            return false;
        } catch (Exception ex) {
            GameLoopCanvas.lastErrorMessage = new StringBuffer("deleteChallenger:").append(ex.getMessage()).toString();
            ex.printStackTrace();
        }return false;
    }

    /**
     * Returns the player's challenge record as {victoryNum, failureNum, ratio}; an entry stays
     * null when its tag is missing, and any failure gives a three-element array of nulls.
     */
    public static String[] getUserChallenger()
    {
        try {
            String url = new StringBuffer("/op/games/").append(gameId).append("/challenger/user_challenger").toString();

            byte[] resp = getHttpBytes(url);
            String body = new String(resp, "UTF-8");
            System.out.println(new StringBuffer("getUserChallenger:").append(body).toString());
            ByteArrayInputStream bais = new ByteArrayInputStream(resp);
            String[] data = parseUserChallenger(bais);
            return data;
        } catch (Exception ex) {
            GameLoopCanvas.lastErrorMessage = new StringBuffer("getUserChallenger:").append(ex.getMessage()).toString();
            ex.printStackTrace();
        }return new String[3];
    }

    /**
     * Fetches one page of open challenges; parseList fills the Vector with ChallengerInfo items
     * and updates the paging fields, and any failure gives an empty Vector.
     */
    public static Vector getChallengerList(int pageNo, int pageSize)
    {
        try {
            String url = new StringBuffer("/op/games/").append(gameId).append("/challenger/challenger_list").toString();

            String data = new StringBuffer("pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString();

            byte[] resp = postHttpBytes(url, data);
            String body = new String(resp, "UTF-8");
            System.out.println(new StringBuffer("getChanlengeList:").append(body).toString());
            ByteArrayInputStream bais = new ByteArrayInputStream(resp);
            return parseList(bais);
        } catch (Exception ex) {
            GameLoopCanvas.lastErrorMessage = new StringBuffer("getChanllengerList:").append(ex.getMessage()).toString();
            ex.printStackTrace();
        }return new Vector();
    }

    /**
     * Same as getChallengerList but for past challenges, from the challenger_history path.
     */
    public static Vector getChallengerHistoryList(int pageNo, int pageSize)
    {
        try {
            String url = new StringBuffer("/op/games/").append(gameId).append("/challenger/challenger_history").toString();

            String data = new StringBuffer("pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString();

            byte[] resp = postHttpBytes(url, data);
            String body = new String(resp, "UTF-8");
            System.out.println(new StringBuffer("getChanllengerHistoryList:").append(body).toString());
            ByteArrayInputStream bais = new ByteArrayInputStream(resp);
            return parseList(bais);
        } catch (Exception ex) {
            GameLoopCanvas.lastErrorMessage = new StringBuffer("getChanllengerHistoryList:").append(ex.getMessage()).toString();
            ex.printStackTrace();
        }return new Vector();
    }

    /**
     * Posts a comment on the game with the content URL-encoded, then shows the server's message.
     */
    public static void sendComment(String content)
    {
        try {
            String url = new StringBuffer("/op/games/").append(gameId).append("/comment/send_comment").toString();

            String data = new StringBuffer("content=").append(UrlEncoder.encode(content, "UTF-8")).toString();

            byte[] resp = postHttpBytes(url, data);
            String body = new String(resp, "UTF-8");
            System.out.println(new StringBuffer("sendComment ").append(body).toString());
            handleServerMessage(body);
        } catch (Exception ex) {
            GameLoopCanvas.lastErrorMessage = new StringBuffer("sendComment:").append(ex.getMessage()).toString();
            ex.printStackTrace();
        }
    }

    /**
     * Deletes one of the player's comments; success is judged by the fixed marker text in the
     * reply.
     */
    public static boolean deleteComment(String commentId)
    {
        try {
            String url = new StringBuffer("/op/games/").append(gameId).append("/comment/delete_comment").toString();

            String data = new StringBuffer("commentId=").append(commentId).toString();

            byte[] resp = postHttpBytes(url, data);
            String body = new String(resp, "UTF-8");
            System.out.println(new StringBuffer("deleteMyComment ").append(body).toString());
            if (body.indexOf("\u6210\u529f") != -1)
                return true;
            return false;
        } catch (Exception ex) {
            GameLoopCanvas.lastErrorMessage = new StringBuffer("deleteMyComment:").append(ex.getMessage()).toString();
            ex.printStackTrace();
        }return false;
    }

    /**
     * One page of all comments on the game as CommentInfo items, or an empty Vector on failure.
     */
    public static Vector getCommentList(int pageNo, int pageSize)
    {
        try {
            String url = new StringBuffer("/op/games/").append(gameId).append("/comment/game_comment_List").toString();

            String data = new StringBuffer("pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString();

            byte[] resp = postHttpBytes(url, data);
            String body = new String(resp, "UTF-8");
            System.out.println(new StringBuffer("getCommentList:").append(body).toString());
            ByteArrayInputStream bais = new ByteArrayInputStream(resp);
            return parseList(bais);
        } catch (Exception ex) {
            GameLoopCanvas.lastErrorMessage = new StringBuffer("getCommentList:").append(ex.getMessage()).toString();
            ex.printStackTrace();
        }return new Vector();
    }

    /**
     * One page of the player's own comments, parsed the same way as getCommentList.
     */
    public static Vector getMyCommentList(int pageNo, int pageSize)
    {
        try {
            String url = new StringBuffer("/op/games/").append(gameId).append("/comment/user_comment_List").toString();

            String data = new StringBuffer("pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString();

            byte[] resp = postHttpBytes(url, data);
            String body = new String(resp, "UTF-8");
            System.out.println(new StringBuffer("getMyCommentList:").append(body).toString());
            ByteArrayInputStream bais = new ByteArrayInputStream(resp);
            return parseList(bais);
        } catch (Exception ex) {
            GameLoopCanvas.lastErrorMessage = new StringBuffer("getMyCommentList:").append(ex.getMessage()).toString();
            ex.printStackTrace();
        }return new Vector();
    }

    /**
     * One page of friends' scores; user and highScore entries both become Profile items.
     */
    public static Vector getFriendScores(int pageNo, int pageSize)
    {
        try {
            String url = new StringBuffer("/op/games/").append(gameId).append("/leaderboards/friends_scores").toString();

            String data = new StringBuffer("pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString();

            byte[] resp = postHttpBytes(url, data);
            String body = new String(resp, "UTF-8");
            System.out.println(new StringBuffer("friends_scores").append(body).toString());
            ByteArrayInputStream bais = new ByteArrayInputStream(resp);
            return parseList(bais);
        } catch (Exception ex) {
            GameLoopCanvas.lastErrorMessage = new StringBuffer("friends_scores:").append(ex.getMessage()).toString();
            ex.printStackTrace();
        }return new Vector();
    }

    /**
     * One page of the high-score table; the request always carries data_span=2 ahead of the paging
     * fields.
     */
    public static Vector getHighScores(int pageNo, int pageSize)
    {
        try {
            String url = new StringBuffer("/op/games/").append(gameId).append("/leaderboards/high_scores").toString();

            String data = new StringBuffer("data_span=2&pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString();

            byte[] resp = postHttpBytes(url, data);
            String body = new String(resp, "UTF-8");
            System.out.println(new StringBuffer("highScoresTop10").append(body).toString());
            ByteArrayInputStream bais = new ByteArrayInputStream(resp);
            return parseList(bais);
        } catch (Exception ex) {
            GameLoopCanvas.lastErrorMessage = new StringBuffer("highScoresTop10:").append(ex.getMessage()).toString();
            ex.printStackTrace();
        }return new Vector();
    }

    /**
     * Shows the text between the first message tags of a reply; a text equal to
     * serverErrorMessages[i] is replaced by userErrorMessages[i], and any other text is shown as
     * is.
     */
    private static void handleServerMessage(String body)
    {
        String key = "<message>";
        // If the closing tag is absent its index is -1, substring throws, and the caller's catch
        // records the error instead of showing a message.
        String msg = body.substring(body.indexOf(key) + key.length(), body.indexOf("</message>"));
        // The first match wins, and only the first seven user texts can be reached this way
        // because serverErrorMessages has seven entries.
        for (int i = 0; i < serverErrorMessages.length; ++i) {
            if (msg.equals(serverErrorMessages[i])) {
                showMessage(userErrorMessages[i]);
                return;
            }
        }
        System.out.println(new StringBuffer("+++message:").append(msg).toString());
        showMessage(msg);
    }

    /**
     * Same extraction and mapping as handleServerMessage, but the text is returned for the caller
     * to store instead of being shown.
     */
    private static String extractErrorMessage(String body)
    {
        String key = "<message>";
        String msg = body.substring(body.indexOf(key) + key.length(), body.indexOf("</message>"));
        for (int i = 0; i < serverErrorMessages.length; ++i) {
            if (msg.equals(serverErrorMessages[i])) {
                msg = userErrorMessages[i];
                break;
            }
        }
        return msg;
    }

    /**
     * Returns the raw text between the first status tags; for a body containing <status>0</status>
     * it returns "0". Callers compare it with equals, so surrounding whitespace would make a
     * success count as a failure.
     */
    private static String extractStatus(String body)
    {
        String key = "<status>";
        String status = body.substring(body.indexOf(key) + key.length(), body.indexOf("</status>"));
        return status;
    }

    /**
     * Searches players by name and/or number; each filter is added only when non-null and
     * non-empty, and is trimmed and URL-encoded first.
     */
    public static Vector findPlayers(String name, String uid, int pageNo, int pageSize)
    {
        try {
            System.out.println("friend_requests/friend_query");
            String data = new StringBuffer("pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString();

            // With name " ab ", no uid, pageNo 1 and pageSize 10, the form becomes
            // pageNo=1&pageSize=10&name=ab.
            if ((name != null) && (!("".equals(name)))) {
                data = new StringBuffer(String.valueOf(data)).append("&name=").append(UrlEncoder.encode(name.trim(), "UTF-8")).toString();
            }
            // The uid argument is sent under the form name tel.
            if ((uid != null) && (!("".equals(uid)))) {
                data = new StringBuffer(String.valueOf(data)).append("&tel=").append(UrlEncoder.encode(uid.trim(), "UTF-8")).toString();
            }

            System.out.println(new StringBuffer("....................").append(data).toString());

            String url = "/op/friend_requests/friend_query";
            byte[] resp = postHttpBytes(url, data);
            System.out.println(new StringBuffer("findPlayers").append(new String(resp, "UTF-8")).toString());
            ByteArrayInputStream bais = new ByteArrayInputStream(resp);
            return parseList(bais);
        } catch (Exception ex) {
            GameLoopCanvas.lastErrorMessage = new StringBuffer("findPlayers").append(ex.getMessage()).toString();
            ex.printStackTrace();
        }return new Vector();
    }

    /**
     * One page of the player's friends as Profile items from user tags, or an empty Vector on
     * failure.
     */
    public static Vector getFriendList(int pageNo, int pageSize)
    {
        try {
            String url = "/op/friend_requests/friend_list";
            String data = new StringBuffer("pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString();

            byte[] resp = postHttpBytes(url, data);
            System.out.println(new StringBuffer("getFriendList").append(new String(resp, "UTF-8")).toString());
            ByteArrayInputStream bais = new ByteArrayInputStream(resp);
            return parseList(bais);
        } catch (Exception ex) {
            GameLoopCanvas.lastErrorMessage = new StringBuffer("getFriendList").append(ex.getMessage()).toString();
            ex.printStackTrace();
        }return new Vector();
    }

    /**
     * One page of pending friend requests; parseList reads paging from the applyList wrapper.
     */
    public static Vector getFriendApplyList(int pageNo, int pageSize)
    {
        try {
            String url = "/op/friend_requests/friend_applyList";
            String data = new StringBuffer("pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString();

            byte[] resp = postHttpBytes(url, data);
            System.out.println(new StringBuffer("getFriendApplyList").append(new String(resp, "UTF-8")).toString());
            ByteArrayInputStream bais = new ByteArrayInputStream(resp);
            return parseList(bais);
        } catch (Exception ex) {
            GameLoopCanvas.lastErrorMessage = new StringBuffer("getFriendApplyList").append(ex.getMessage()).toString();
            ex.printStackTrace();
        }return new Vector();
    }

    /**
     * One page of the game's activity feed, each movement kept as a Comment holding only its
     * message.
     */
    public static Vector getMovementList(int pageNo, int pageSize)
    {
        try {
            String url = new StringBuffer("/op/games/").append(gameId).append("/game_movement").toString();

            String data = new StringBuffer("pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString();

            byte[] resp = postHttpBytes(url, data);
            System.out.println(new StringBuffer("getMovementList").append(new String(resp, "UTF-8")).toString());
            ByteArrayInputStream bais = new ByteArrayInputStream(resp);
            return parseList(bais);
        } catch (Exception ex) {
            GameLoopCanvas.lastErrorMessage = new StringBuffer("getMovementList").append(ex.getMessage()).toString();
            ex.printStackTrace();
        }return new Vector();
    }

    /**
     * One page of activity for a single player; uid is sent without encoding.
     */
    public static Vector getUserMovementList(String uid, int pageNo, int pageSize)
    {
        try {
            String url = new StringBuffer("/op/games/").append(gameId).append("/user_movement").toString();

            String data = new StringBuffer("uid=").append(uid).append("&pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString();

            byte[] resp = postHttpBytes(url, data);
            System.out.println(new StringBuffer("getUserMovementList").append(new String(resp, "UTF-8")).toString());
            ByteArrayInputStream bais = new ByteArrayInputStream(resp);
            return parseList(bais);
        } catch (Exception ex) {
            GameLoopCanvas.lastErrorMessage = new StringBuffer("getUserMovementList").append(ex.getMessage()).toString();
            ex.printStackTrace();
        }return new Vector();
    }

    /**
     * Lists the game's achievements for the current player with a GET; a failed item parse is
     * skipped rather than failing the whole list.
     */
    public static Vector getAchievementList()
    {
        try {
            String url = new StringBuffer("/op/games/").append(gameId).append("/achievements").toString();

            byte[] resp = getHttpBytes(url);
            System.out.println(new StringBuffer("getAchievementList").append(new String(resp, "UTF-8")).toString());
            ByteArrayInputStream bais = new ByteArrayInputStream(resp);
            Vector data = parseList(bais);
            return data;
        } catch (Exception ex) {
            GameLoopCanvas.lastErrorMessage = new StringBuffer("getAchievementList").append(ex.getMessage()).toString();
            ex.printStackTrace();
        }return new Vector();
    }

    /**
     * Same achievements path as getAchievementList, but sent with a friendId form so it returns
     * that friend's achievements.
     */
    public static Vector getFriendAchievements(String friendId)
    {
        try {
            String url = new StringBuffer("/op/games/").append(gameId).append("/achievements").toString();
            String data = new StringBuffer("friendId=").append(friendId).toString();

            byte[] resp = postHttpBytes(url, data);
            System.out.println(new StringBuffer("getFriendAchievements").append(new String(resp, "UTF-8")).toString());
            ByteArrayInputStream bais = new ByteArrayInputStream(resp);
            return parseList(bais);
        } catch (Exception ex) {
            GameLoopCanvas.lastErrorMessage = new StringBuffer("getFriendAchievements").append(ex.getMessage()).toString();
            ex.printStackTrace();
        }return new Vector();
    }

    /**
     * GETs the friendFeintLeaderboard path; the records come back through parseList like any other
     * list.
     */
    public static Vector getFriendAchievementList()
    {
        try {
            String url = new StringBuffer("/op/games/").append(gameId).append("/friendFeintLeaderboard").toString();

            byte[] resp = getHttpBytes(url);
            System.out.println(new StringBuffer("getFriendAchievementList").append(new String(resp, "UTF-8")).toString());
            ByteArrayInputStream bais = new ByteArrayInputStream(resp);
            Vector data = parseList(bais);
            return data;
        } catch (Exception ex) {
            GameLoopCanvas.lastErrorMessage = new StringBuffer("getFriendAchievementList").append(ex.getMessage()).toString();
            ex.printStackTrace();
        }return new Vector();
    }

    /**
     * Uses parseMessages, not parseList, because in parseList a message tag is the server's status
     * text, while here each message tag is an inbox item.
     */
    public static Vector getMessageList(int pageNo, int pageSize)
    {
        try {
            String url = "/op/message/receive_messages";
            String data = new StringBuffer("pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString();

            byte[] resp = postHttpBytes(url, data);
            System.out.println(new StringBuffer("getMessageList").append(new String(resp, "UTF-8")).toString());
            ByteArrayInputStream bais = new ByteArrayInputStream(resp);
            return parseMessages(bais);
        } catch (Exception ex) {
            GameLoopCanvas.lastErrorMessage = new StringBuffer("getMessageList").append(ex.getMessage()).toString();
            ex.printStackTrace();
        }return new Vector();
    }

    /**
     * Deletes an inbox message by its msgid, shows the server's message and returns whether the
     * reply contains the fixed marker text.
     */
    public static boolean deleteMessage(String id)
    {
        try {
            String url = "/op/message/delete_message";
            String data = new StringBuffer("msgid=").append(id).toString();

            byte[] resp = postHttpBytes(url, data);
            String body = new String(resp, "UTF-8");
            System.out.println(new StringBuffer("deleteMessage ").append(body).toString());
            handleServerMessage(body);
            if (body.indexOf("\u6210\u529f") != -1)
                return true;
            return false;
        } catch (Exception ex) {
            GameLoopCanvas.lastErrorMessage = new StringBuffer("deleteMessage").append(ex.getMessage()).toString();
            ex.printStackTrace();
        }return false;
    }

    /**
     * Lists related games as GameInfo items built from gameNesting tags, or an empty Vector on
     * failure.
     */
    public static Vector getMoreGameList()
    {
        System.out.println("aaa");
        try {
            String url = new StringBuffer("/op/games/").append(gameId).append("/contents_nesting_list").toString();

            byte[] resp = getHttpBytes(url);
            System.out.println(new StringBuffer("getMoreGame").append(new String(resp, "UTF-8")).toString());
            ByteArrayInputStream bais = new ByteArrayInputStream(resp);
            Vector data = parseList(bais);
            return data;
        } catch (Exception ex) {
            GameLoopCanvas.lastErrorMessage = new StringBuffer("getMoreGame").append(ex.getMessage()).toString();
            ex.printStackTrace();
        }return new Vector();
    }

    /**
     * Refreshes the six module flags from the server; when no flag ends up true it shows a fixed
     * notice.
     */
    public static void loadModules()
    {
        // Re-enabling everything first means a failed request, or a reply missing some tags,
        // leaves those modules available.
        modulesEnabled = new boolean[6];

        for (int i = 0; i < modulesEnabled.length; ++i) {
            modulesEnabled[i] = true;
        }

        System.out.println("getModulesEnabled");
        try {
            String url = new StringBuffer("/op/games/").append(gameId).append("/product_module_list").toString();

            byte[] resp = getHttpBytes(url);
            System.out.println(new StringBuffer("getModulesEnabled").append(new String(resp, "UTF-8")).toString());
            ByteArrayInputStream bais = new ByteArrayInputStream(resp);
            parseModules(bais);
        } catch (Exception ex) {
            GameLoopCanvas.lastErrorMessage = new StringBuffer("getMoreGame").append(ex.getMessage()).toString();
            ex.printStackTrace();
        }
        // Checked after the catch, so it also runs when the request failed; a failure leaves all
        // flags true and no notice is shown.
        boolean allDisabled = true;
        for (int i = 0; i < modulesEnabled.length; ++i) {
            if (modulesEnabled[i]) {
                allDisabled = false;
                break;
            }
        }
        if (allDisabled)
            showMessage("\u5f31\u8054\u7f51\u529f\u80fd\u672a\u5f00\u542f");
    }

    /**
     * Sets each flag from the text after its tag; only the exact text "true", after trimming,
     * enables a module, so "TRUE" or an empty element disables it.
     */
    private static void parseModules(InputStream is) throws IOException {
        InputStreamReader isr = new InputStreamReader(is, "UTF-8");
        XmlParser xp = new XmlParser(isr);
        while (xp.next() != XmlParser.END_DOCUMENT) {
            switch (xp.eventType) {
            case XmlParser.START_TAG:
                if (xp.tagName.equalsIgnoreCase("leaderboard")) {
                    // next() moves from the start tag to its text event, which getText then reads.
                    xp.next();
                    modulesEnabled[0] = "true".equals(xp.getText().trim());
                    break;
                }if (xp.tagName.equalsIgnoreCase("achievement")) {
                    xp.next();
                    modulesEnabled[1] = "true".equals(xp.getText().trim());
                    break;
                }if (xp.tagName.equalsIgnoreCase("challenger")) {
                    xp.next();
                    modulesEnabled[2] = "true".equals(xp.getText().trim());
                    break;
                }if (xp.tagName.equalsIgnoreCase("comment")) {
                    xp.next();
                    modulesEnabled[3] = "true".equals(xp.getText().trim());
                    break;
                }if (xp.tagName.equalsIgnoreCase("friend")) {
                    xp.next();
                    modulesEnabled[4] = "true".equals(xp.getText().trim());
                    break;
                }if (!(xp.tagName.equalsIgnoreCase("message")))
                    break;
                // Reached only for the message tag; every other unknown tag leaves the switch at
                // the check above.
                xp.next();
                modulesEnabled[5] = "true".equals(xp.getText().trim());

                break;
            }
        }
    }

    /**
     * Collects inbox messages into Message objects, and takes paging from the messages wrapper
     * when it has at least two attributes.
     */
    private static Vector parseMessages(InputStream is) throws IOException {
        // Reset before parsing so a reply without paging attributes does not keep the previous
        // list's page numbers.
        totalPages = 1;
        currentPageNo = 1;
        InputStreamReader isr = new InputStreamReader(is, "UTF-8");
        XmlParser xp = new XmlParser(isr);
        Message m = null;
        Vector dataList = new Vector();
        while (xp.next() != XmlParser.END_DOCUMENT) {
            switch (xp.eventType) {
            case XmlParser.START_TAG:
                if (xp.tagName.equalsIgnoreCase("message")) {
                    try {
                        // parseMessage consumes events up to the matching closing tag; if it
                        // throws, that message is skipped and parsing continues from wherever the
                        // parser stopped.
                        m = parseMessage(xp);
                        dataList.addElement(m);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                }if (!(xp.tagName.equalsIgnoreCase("messages")))
                break;
                // Paging is read only when the wrapper has two or more attributes, and both named
                // attributes must hold integers or parseInt throws out of the method.
                if (xp.attrCount >= 2) {
                    totalPages = Integer.parseInt(xp.getAttribute("pagecount"));
                    currentPageNo = Integer.parseInt(xp.getAttribute("currentPage"));
                }

                break;
            }
        }
        return dataList;
    }

    /**
     * Turns any list reply into a Vector of items by tag: user and highScore become Profile,
     * comment CommentInfo, challenger ChallengerInfo, movement Comment, achievement
     * AchievementInfo and gameNesting GameInfo. Each item tag hands the parser to a sub-parser
     * that consumes up to its closing tag, and the list wrappers supply paging attributes. Status
     * and message tags stop the scan early when the server reports a failure.
     */
    private static Vector parseList(InputStream is) throws IOException {
        totalPages = 1;
        currentPageNo = 1;
        Profile user = null;
        // true while the response status is "0"
        boolean statusOk = true;
        InputStreamReader isr = new InputStreamReader(is, "UTF-8");
        XmlParser xp = new XmlParser(isr);
        Comment c = null;
        Vector dataList = new Vector();
        while (xp.next() != XmlParser.END_DOCUMENT) {
            switch (xp.eventType) {
            case XmlParser.START_TAG:
                // parseUser is not inside a try, so a bad number in rank or score leaves parseList
                // and the caller returns an empty Vector, while a bad item of the other kinds is
                // only skipped.
                if ((xp.tagName.equalsIgnoreCase("user")) || (xp.tagName.equalsIgnoreCase("highScore"))) {
                    user = parseUser(xp);
                    dataList.addElement(user);
                } else if (xp.tagName.equalsIgnoreCase("comment")) {
                    try {
                        // A failed comment parse is recorded in lastErrorMessage and dropped; the
                        // items already collected are kept.
                        CommentInfo ci = parseComment(xp);
                        dataList.addElement(ci);
                    } catch (Exception e) {
                        GameLoopCanvas.lastErrorMessage = new StringBuffer("parseComment: ").append(e.getMessage()).toString();
                        e.printStackTrace();
                    }
                } else if (xp.tagName.equalsIgnoreCase("challenger")) {
                    try {
                        ChallengerInfo ci = parseChallenger(xp);
                        dataList.addElement(ci);
                    } catch (Exception e) {
                        GameLoopCanvas.lastErrorMessage = new StringBuffer("parseChallenger: ").append(e.getMessage()).toString();
                        e.printStackTrace();
                    }
                } else if (xp.tagName.equalsIgnoreCase("movement")) {
                    try {
                        c = parseMovement(xp);
                        dataList.addElement(c);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (xp.tagName.equalsIgnoreCase("achievement")) {
                    try {
                        AchievementInfo ai = parseAchievement(xp);
                        dataList.addElement(ai);
                    } catch (Exception e) {
                        GameLoopCanvas.lastErrorMessage = new StringBuffer("parseAchievement: ").append(e.getMessage()).toString();
                        e.printStackTrace();
                    }
                } else if (xp.tagName.equalsIgnoreCase("gameNesting")) {
                    try {
                        GameInfo gi = parseGameNesting(xp);
                        dataList.addElement(gi);
                    } catch (Exception e) {
                        GameLoopCanvas.lastErrorMessage = new StringBuffer("parseGameNesting: ").append(e.getMessage()).toString();
                        e.printStackTrace();
                    }
                } else if (!(xp.tagName.equalsIgnoreCase("users")))
                    if ((!(xp.tagName.equalsIgnoreCase("highScores"))) && 
                            (!(xp.tagName.equalsIgnoreCase("applyList"))) && 
                            (!(xp.tagName.equalsIgnoreCase("comments"))) && 
                            (!(xp.tagName.equalsIgnoreCase("challengers"))) && 
                            (!(xp.tagName.equalsIgnoreCase("movements")))) {
                        // A status other than the exact text "0" switches statusOk off for the
                        // rest of the scan.
                        if (xp.tagName.equalsIgnoreCase("status")) {
                            xp.next();
                            if (!(xp.getText().equals("0")))
                                statusOk = false;
                            break;
                        }if (xp.tagName.equalsIgnoreCase("message")) {
                            // Moves onto the message text; it is shown only when the status was
                            // not "0", and then the items read so far are returned at once.
                            xp.next();
                            if (!(statusOk)) {
                                showMessage(xp.getText());
                                return dataList;
                            }
                        }break;
                    }
                // Only the six wrapper tags reach this with their own attributes; pagecount and
                // currentPage must both be integers or parseInt throws out of the method.
                if (xp.attrCount >= 2) {
                    totalPages = Integer.parseInt(xp.getAttribute("pagecount"));
                    currentPageNo = Integer.parseInt(xp.getAttribute("currentPage"));
                }

                break;
            }
        }
        return dataList;
    }

    /**
     * Wraps the bytes in a UTF-8 reader so the parser sees decoded characters, as every parser
     * here does.
     */
    private static XmlParser createXmlParser(InputStream is) throws IOException {
        InputStreamReader isr = new InputStreamReader(is, "UTF-8");
        return new XmlParser(isr);
    }

    /**
     * Reads victoryNum, failureNum and ratio into slots 0, 1 and 2 and stops at the closing
     * userChallengerResponse tag; a missing tag leaves its slot null.
     */
    private static String[] parseUserChallenger(InputStream is) throws IOException {
        String[] data = new String[3];
        InputStreamReader isr = new InputStreamReader(is, "UTF-8");
        XmlParser xp = new XmlParser(isr);
        while (xp.next() != XmlParser.END_DOCUMENT) {
            switch (xp.eventType) {
            case XmlParser.START_TAG:
                if (xp.tagName.equalsIgnoreCase("victoryNum")) {
                    xp.next();
                    data[0] = xp.getText();
                } else if (xp.tagName.equalsIgnoreCase("failureNum")) {
                    xp.next();
                    data[1] = xp.getText();
                } else {
                    if (!(xp.tagName.equalsIgnoreCase("ratio")))
                        break;
                    xp.next();
                    data[2] = xp.getText();

                    break;
                }
                break;
            // Stops as soon as the response wrapper closes, so anything after it in the document
            // is ignored.
            case XmlParser.END_TAG:
                if (!(xp.tagName.equalsIgnoreCase("userChallengerResponse")))
                    break;
                return data;
            }
        }

        return data;
    }

    /**
     * Reads one movement entry up to its closing tag and keeps only its message; the uid, name and
     * picture texts are read and discarded.
     */
    private static Comment parseMovement(XmlParser xp) throws IOException {
        Comment m = new Comment();
        while (xp.next() != XmlParser.END_DOCUMENT) {
            switch (xp.eventType) {
            case XmlParser.START_TAG:
                // Calling next and getText on the skipped tags still moves the parser past their
                // text, so it is not mistaken for a later field.
                if (xp.tagName.equalsIgnoreCase("uid")) {
                    xp.next();
                    xp.getText();
                } else if (xp.tagName.equalsIgnoreCase("name")) {
                    xp.next();
                    xp.getText();
                } else if (xp.tagName.equalsIgnoreCase("profilePictureUrl")) {
                    xp.next();
                    xp.getText();
                } else {
                    // Other tags are ignored; the scan continues until the closing movement tag or
                    // the document end.
                    if (!(xp.tagName.equalsIgnoreCase("message")))
                        break;
                    xp.next();
                    m.message = xp.getText();

                    break;
                }
                break;
            case XmlParser.END_TAG:
                if (!(xp.tagName.equalsIgnoreCase("movement")))
                    break;
                return m;
            }
        }

        return m;
    }

    /**
     * Fills one AchievementInfo from the fields up to the closing achievement tag; the icon URL is
     * read but not kept.
     */
    private static AchievementInfo parseAchievement(XmlParser xp) throws IOException {
        AchievementInfo ai = new AchievementInfo();
        while (xp.next() != XmlParser.END_DOCUMENT) {
            switch (xp.eventType) {
            case XmlParser.START_TAG:
                if (xp.tagName.equalsIgnoreCase("iconUrl")) {
                    xp.next();
                    xp.getText();
                } else if (xp.tagName.equalsIgnoreCase("title")) {
                    xp.next();
                    ai.title = xp.getText();
                } else if (xp.tagName.equalsIgnoreCase("description")) {
                    xp.next();
                    ai.description = xp.getText();
                } else if (xp.tagName.equalsIgnoreCase("feint")) {
                    xp.next();
                    // feint must be an integer; otherwise parseInt throws and parseList drops this
                    // achievement and records the error.
                    ai.feint = Integer.parseInt(xp.getText());
                } else if (xp.tagName.equalsIgnoreCase("isUnlocked")) {
                    xp.next();
                    // The comparison ignores case, so "True" and "TRUE" both count as unlocked.
                    ai.isUnlocked = "true".equalsIgnoreCase(xp.getText());
                } else {
                    if (!(xp.tagName.equalsIgnoreCase("unlockDate")))
                        break;
                    xp.next();
                    ai.unlockDate = xp.getText();

                    break;
                }
                break;
            case XmlParser.END_TAG:
                if (!(xp.tagName.equalsIgnoreCase("achievement")))
                    break;
                return ai;
            }
        }

        return ai;
    }

    /**
     * Fills one CommentInfo from the fields up to the closing comment tag; the picture URL and
     * status are read but not stored.
     */
    private static CommentInfo parseComment(XmlParser xp) throws IOException {
        CommentInfo c = new CommentInfo();
        while (xp.next() != XmlParser.END_DOCUMENT) {
            switch (xp.eventType) {
            case XmlParser.START_TAG:
                if (xp.tagName.equalsIgnoreCase("id")) {
                    xp.next();
                    c.id = xp.getText();
                } else if (xp.tagName.equalsIgnoreCase("uid")) {
                    xp.next();
                    c.uid = xp.getText();
                } else if (xp.tagName.equalsIgnoreCase("name")) {
                    xp.next();
                    c.name = xp.getText();
                } else if (xp.tagName.equalsIgnoreCase("profilePictureUrl")) {
                    xp.next();
                    xp.getText();
                } else if (xp.tagName.equalsIgnoreCase("content")) {
                    xp.next();
                    c.content = xp.getText();
                } else if (xp.tagName.equalsIgnoreCase("dateline")) {
                    xp.next();
                    c.dateline = xp.getText();
                } else {
                    if (!(xp.tagName.equalsIgnoreCase("status")))
                        break;
                    xp.next();
                    // The status is parsed only as a check: a non-numeric value throws, and
                    // parseList then drops the comment.
                    Integer.parseInt(xp.getText());

                    break;
                }
                break;

            case XmlParser.END_TAG:
                if (!(xp.tagName.equalsIgnoreCase("comment")))
                    break;
                return c;
            }
        }

        return c;
    }

    /**
     * Fills one ChallengerInfo with id, content and the challenger's uid, stopping at the closing
     * challenger tag; both parseList and sponsorChallenge use it.
     */
    private static ChallengerInfo parseChallenger(XmlParser xp) throws IOException {
        ChallengerInfo c = new ChallengerInfo();
        while (xp.next() != XmlParser.END_DOCUMENT) {
            switch (xp.eventType) {
            case XmlParser.START_TAG:
                if (xp.tagName.equalsIgnoreCase("challengerId")) {
                    xp.next();
                    c.challengerId = xp.getText();
                } else if (xp.tagName.equalsIgnoreCase("content")) {
                    xp.next();
                    c.content = xp.getText();
                } else {
                    if (!(xp.tagName.equalsIgnoreCase("challengerUid")))
                        break;
                    xp.next();
                    c.challengerUid = xp.getText();

                    break;
                }
                break;
            case XmlParser.END_TAG:
                if (!(xp.tagName.equalsIgnoreCase("challenger")))
                    break;
                return c;
            }
        }

        return c;
    }

    /**
     * Fills one Message from its fields and stops at the closing message tag; its status must be
     * an integer or parseInt throws and the message is skipped.
     */
    private static Message parseMessage(XmlParser xp) throws IOException {
        Message m = new Message();
        while (xp.next() != XmlParser.END_DOCUMENT) {
            switch (xp.eventType) {
            case XmlParser.START_TAG:
                if (xp.tagName.equalsIgnoreCase("msgid")) {
                    xp.next();
                    m.id = xp.getText();
                } else if (xp.tagName.equalsIgnoreCase("msgfromid")) {
                    xp.next();
                    m.fromId = xp.getText();
                } else if (xp.tagName.equalsIgnoreCase("msgfrom")) {
                    xp.next();
                    m.sender = xp.getText();
                } else if (xp.tagName.equalsIgnoreCase("content")) {
                    xp.next();
                    m.content = xp.getText();
                } else if (xp.tagName.equalsIgnoreCase("dateline")) {
                    xp.next();
                    m.dateline = xp.getText();
                } else {
                    if (!(xp.tagName.equalsIgnoreCase("status")))
                        break;
                    xp.next();
                    m.status = Integer.parseInt(xp.getText());

                    break;
                }
                break;
            case XmlParser.END_TAG:
                if (!(xp.tagName.equalsIgnoreCase("message")))
                    break;
                return m;
            }
        }

        return m;
    }

    /**
     * Fills one Profile from any of its known fields and returns at the first closing user or
     * highScore tag, so the same parser serves user lists, high-score lists and the login reply.
     */
    private static Profile parseUser(XmlParser xp) throws IOException {
        Profile u = new Profile();
        while (xp.next() != XmlParser.END_DOCUMENT) {
            switch (xp.eventType) {
            case XmlParser.START_TAG:
                if (xp.tagName.equalsIgnoreCase("uid")) {
                    xp.next();
                    u.uid = xp.getText();
                } else if (xp.tagName.equalsIgnoreCase("ub")) {
                    xp.next();
                    u.ub = xp.getText();
                } else if (xp.tagName.equalsIgnoreCase("gameFeint")) {
                    // gameFeint and feint both write u.feint, so whichever appears later in the
                    // entry wins.
                    xp.next();
                    u.feint = xp.getText();
                } else if (xp.tagName.equalsIgnoreCase("rank")) {
                    xp.next();
                    // rank must be an integer; a bad value throws out of parseUser and out of
                    // parseList.
                    u.rank = Integer.parseInt(xp.getText());
                } else if ((xp.tagName.equalsIgnoreCase("name")) || 
                                (xp.tagName.equalsIgnoreCase("nickName"))) {
                    // Either tag name fills the display name, and a later one overwrites an
                    // earlier one.
                    xp.next();
                    u.name = xp.getText();
                } else if ((xp.tagName.equalsIgnoreCase("gamerScore")) || 
                        (xp.tagName.equalsIgnoreCase("score"))) {
                    xp.next();
                    u.score = Integer.parseInt(xp.getText());
                } else if (xp.tagName.equalsIgnoreCase("profilePictureUrl")) {
                    xp.next();
                    u.pictureUrl = xp.getText();
                } else if (xp.tagName.equalsIgnoreCase("province")) {
                    xp.next();
                    u.province = xp.getText();
                } else if (xp.tagName.equalsIgnoreCase("city")) {
                    xp.next();
                    u.city = xp.getText();
                } else if (xp.tagName.equalsIgnoreCase("mood")) {
                    xp.next();
                    u.mood = xp.getText();
                } else if (xp.tagName.equalsIgnoreCase("feint")) {
                    xp.next();
                    // Same field as gameFeint.
                    u.feint = xp.getText();
                }
                break;
            // Closing tags of nested elements are passed over; only the entry's own closing tag
            // ends the scan.
            case XmlParser.END_TAG:
                if ((!(xp.tagName.equalsIgnoreCase("user"))) && 
                        (!(xp.tagName.equalsIgnoreCase("highScore"))))
                    break;
                return u;
            }
        }

        return u;
    }

    /**
     * Fills one GameInfo with billFlag, typeName, image URL and details URL up to the closing
     * gameNesting tag; name, fee, operator code, description and wide image are read but not kept.
     */
    private static GameInfo parseGameNesting(XmlParser xp) throws IOException {
        GameInfo g = new GameInfo();
        while (xp.next() != XmlParser.END_DOCUMENT) {
            switch (xp.eventType) {
            case XmlParser.START_TAG:
                if (xp.tagName.equalsIgnoreCase("gameName")) {
                    xp.next();
                    xp.getText();
                } else if (xp.tagName.equalsIgnoreCase("billFlag")) {
                    xp.next();
                    g.billFlag = xp.getText();
                } else if (xp.tagName.equalsIgnoreCase("fee")) {
                    xp.next();
                    xp.getText();
                } else if (xp.tagName.equalsIgnoreCase("typeName")) {
                    xp.next();
                    g.typeName = xp.getText();
                } else if (xp.tagName.equalsIgnoreCase("operatorCode")) {
                    xp.next();
                    xp.getText();
                } else if (xp.tagName.equalsIgnoreCase("gameDesc")) {
                    xp.next();
                    xp.getText();
                } else if (xp.tagName.equalsIgnoreCase("gameImgUrl")) {
                    xp.next();
                    g.imageUrl = xp.getText();
                } else if (xp.tagName.equalsIgnoreCase("gameBroadImgUrl")) {
                    xp.next();

                    xp.getText();
                } else {
                    if (!(xp.tagName.equalsIgnoreCase("gameDetailsUrl")))
                        break;
                    xp.next();
                    g.detailsUrl = xp.getText();

                    break;
                }
                break;
            case XmlParser.END_TAG:
                if (!(xp.tagName.equalsIgnoreCase("gameNesting")))
                    break;
                return g;
            }
        }

        return g;
    }

    /**
     * Sends a GET for a server path and returns the whole body; when the body reports status 1007
     * it logs in again and returns the body of a repeated request instead. An IOException shows
     * the maintenance text and gives null.
     */
    private static byte[] getHttpBytes(String url) {
        HttpConnection hc = null;
        InputStream is = null;
        byte[] data = null;
        try {
            // Progress markers 0, 1 and 2 leave in lastErrorMessage the last stage reached, unless
            // a caller's catch overwrites it.
            GameLoopCanvas.lastErrorMessage = "getHttpBytes:0";
            hc = openConnection(url, null);
            GameLoopCanvas.lastErrorMessage = "getHttpBytes:1";
            is = hc.openInputStream();
            GameLoopCanvas.lastErrorMessage = "getHttpBytes:2";
            data = readAllBytes(is);
            String body = new String(data, "UTF-8");
            // session expired: log in again and repeat the request
            if (isRelogin(body)) {
                // autoLogin sends the auto_reg request, which changes lastUrl, so the repeat below
                // is not dropped by openConnection as a duplicate.
                autoLogin();
                // The repeat is a full new call, so its own 1007 check and cleanup apply, and its
                // result replaces the first body.
                data = getHttpBytes(url);
            }
        } catch (IOException e) {
            // Any read or connect failure ends in the same maintenance text; the caller then
            // receives null and its own catch records the error.
            showMessage(maintenanceMessage);
            return null;
        } finally {
            // The stream is closed before the connection, and both only when a connection was
            // opened.
            if (hc != null) {
                try {
                    if (is != null)
                        is.close();
                    hc.close();
                } catch (IOException e) {
                    GameLoopCanvas.lastErrorMessage = new StringBuffer("getHttpBytes_close: ").append(e.getClass().getName()).toString();
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * Same flow as getHttpBytes but with a form string, which openConnection appends to the URL as
     * a query and includes in the signature.
     */
    private static byte[] postHttpBytes(String url, String data) {
        HttpConnection hc = null;
        InputStream is = null;
        byte[] responseData = null;
        try {
            GameLoopCanvas.lastErrorMessage = "getHttpBytes_data:0";
            hc = openConnection(url, data);
            GameLoopCanvas.lastErrorMessage = "getHttpBytes_data:1";
            is = hc.openInputStream();
            GameLoopCanvas.lastErrorMessage = "getHttpBytes_data:2";
            responseData = readAllBytes(is);
            String body = new String(responseData, "UTF-8");
            // session expired: log in again and repeat the request
            if (isRelogin(body)) {
                autoLogin();
                // The repeat uses the same path and form; since auto_reg changed lastUrl, it is
                // not dropped as a duplicate.
                responseData = postHttpBytes(url, data);
            }
        } catch (IOException e) {
            showMessage(maintenanceMessage);
            return null;
        } catch (Exception e) {
            // any other failure, including a throttled (null) connection, yields no data
            return null;
        }
        finally {
            if (hc != null) {
                try {
                    if (is != null)
                        is.close();
                    hc.close();
                } catch (IOException e) {
                    GameLoopCanvas.lastErrorMessage = new StringBuffer("getHttpBytes_close:").append(e.getClass().getName()).toString();
                    e.printStackTrace();
                }
            }
        }
        return responseData;
    }

    /**
     * Opens a signed connection for a path and optional form string, or returns null when the same
     * request was already sent less than minRequestInterval ago. The form is sent in the query
     * string, not a body, and the signature is computed from the path and the sorted, decoded
     * form.
     */
    private static HttpConnection openConnection(String url, String data) throws IOException {
        HttpConnection conn = null;

        // an identical request repeated within minRequestInterval is dropped
        if (System.currentTimeMillis() - lastRequestTime < minRequestInterval) {
            // A GET counts as a repeat only if the previous request was also a GET for the same
            // path; a POST counts only if path and form both match.
            if (data == null) {
                if ((lastData == null) && (url.equals(lastUrl))) {
                    System.out.println("*!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!*");
                    System.out.println(new StringBuffer("url:").append(url).toString());
                    System.out.println(new StringBuffer("url_last:").append(lastUrl).toString());
                    System.out.println(new StringBuffer("data:").append(data).toString());
                    System.out.println(new StringBuffer("data_last:").append(lastData).toString());
                    System.out.println("*!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!*");
                    return conn;
                }
            } else if ((data.equals(lastData)) && (url.equals(lastUrl))) {
                System.out.println("*!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!*");
                System.out.println(new StringBuffer("url:").append(url).toString());
                System.out.println(new StringBuffer("url_last:").append(lastUrl).toString());
                System.out.println(new StringBuffer("data:").append(data).toString());
                System.out.println(new StringBuffer("data_last:").append(lastData).toString());
                System.out.println("*!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!*");
                return conn;
            }
        }

        // Recorded only when a request is really sent, so a dropped repeat does not extend the
        // window: sends at 0 ms and 1200 ms both pass, and one at 400 ms is dropped.
        lastUrl=url;
        lastData=data;
        lastRequestTime = System.currentTimeMillis();
        String fullUrl = "";

        // pathPrefix is the server address prefix; this full URL is used only when the gateway is
        // off.
        fullUrl = new StringBuffer(String.valueOf(pathPrefix)).append(url).toString();
        // For form "pageNo=1&pageSize=10" the URL gets "?" plus the re-encoded items, so list
        // pages are fetched by query parameters.
        if (data != null) {
            fullUrl = new StringBuffer(String.valueOf(fullUrl)).append("?").append(encodeParams(data)).toString();
        }
        // Gateway mode builds its own URL from gameCenterPath and the path, and names the real
        // host in X-Online-Host.
        if (useProxyHost) {
            if (data == null) {
                System.out.println(new StringBuffer("http://10.0.0.172/").append(gameCenterPath).append(url).toString());
                conn = (HttpConnection)Connector.open(new StringBuffer("http://10.0.0.172/").append(gameCenterPath).append(url).toString());
            } else {
                conn = (HttpConnection)Connector.open(new StringBuffer("http://10.0.0.172/").append(gameCenterPath).append(url).append("?").append(encodeParams(data)).toString());
            }
            conn.setRequestProperty("X-Online-Host", onlineHost);
        } else {
            System.out.println(fullUrl);
            conn = (HttpConnection)Connector.open(fullUrl);
        }

        // Signed with the decoded, sorted form, so the signature does not depend on the order of
        // the form fields or on their encoding.
        String s = canonicalizeParams(data);

        String sign = buildSignature(url, s);
        // Headers are set before any stream is opened, as HttpConnection requires for request
        // properties.
        conn.setRequestProperty("X-OF-Signature", sign);
        System.out.println(new StringBuffer(" sig  ").append(buildSignature(url, data)).toString());
        // Every request identifies the app by appKey and asks for XML replies, which the parsers
        // here expect.
        conn.setRequestProperty("X-OF-Key", appKey);
        conn.setRequestProperty("Response-Type", "xml");
        conn.setRequestProperty("x-up-calling-line-id", callingLineId);
        // User headers are added only once a profile with those values exists, so auto_reg itself
        // goes without them.
        if ((currentUser != null) && (currentUser.ub != null)) {
            conn.setRequestProperty("UB", currentUser.ub);
        }
        if ((currentUser != null) && (currentUser.uid != null)) {
            conn.setRequestProperty("UID", currentUser.uid);
        }
        return conn;
    }

    /**
     * Normalizes the query string: each &-separated item is URL-decoded and then encoded again, so
     * items already encoded by callers are not encoded twice. Null or empty input gives "".
     */
    private static String encodeParams(String data) {
        if ((data == null) || ("".equals(data)))
            return "";
        String[] items = Painter.split(data, "&");

        String encoded = "";
        for (int i = 0; i < items.length; ++i) {
            // Every item gets a trailing "&", so there is always exactly one extra at the end.
            encoded = new StringBuffer(String.valueOf(encoded)).append(UrlEncoder.encode(UrlEncoder.decode(items[i], "UTF-8"), "UTF-8")).append("&").toString();
        }

        // Removes that last "&"; the input is known to be non-empty here, so at least one item was
        // appended.
        return encoded.substring(0, encoded.length() - 1);
    }

    /**
     * Builds the parameter text used for signing: each item is split at "=", its value decoded,
     * the pairs sorted by the NameValuePair comparator and joined as name=value with "&". Null or
     * empty input gives "".
     */
    private static String canonicalizeParams(String data) {
        if ((data == null) || ("".equals(data)))
            return "";
        String[] items = Painter.split(data, "&");

        NameValuePair[] nvPairs = new NameValuePair[items.length];
        for (int i = 0; i < items.length; ++i) {
            // The name is the text before the first "=" piece and the value the second piece,
            // decoded from UTF-8, so the signature covers raw values rather than encoded ones.
            String[] nvStrs = Painter.split(items[i], "=");
            NameValuePair nvPair = new NameValuePair();
            nvPair.name = nvStrs[0];
            nvPair.value = UrlEncoder.decode(nvStrs[1], "UTF-8");
            nvPairs[i] = nvPair;
        }
        NameValuePair comp = new NameValuePair();
        // The sort runs over the whole array with a scratch array of the same length, using a
        // NameValuePair instance as the comparator.
        ArraySorter.sort(nvPairs, 0, nvPairs.length, comp, new Object[nvPairs.length]);

        StringBuffer sbuf = new StringBuffer();
        for (int i = 0; i < nvPairs.length; ++i) {
            sbuf.append(nvPairs[i].name);
            sbuf.append("=");
            sbuf.append(nvPairs[i].value);
            sbuf.append("&");
        }
        String paramStr = sbuf.toString();
        // Strips the trailing "&": for pairs a=1 and b=2 the result is "a=1&b=2".
        return paramStr.substring(0, paramStr.length() - 1);
    }

    /**
     * Loads a remote image through the gateway or directly, matching the mode used for requests;
     * both paths return null on failure.
     */
    public static Image getImage(String url) {
        if (useProxyHost) {
            return loadImageFromServer(url); }
        return loadImageDirect(url);
    }

    /**
     * Fetches an image through the fixed gateway, sending parts[0] from splitUrl as X-Online-Host
     * and appending parts[1] to the gateway address; returns null if the URL cannot be split or
     * anything fails.
     */
    private static Image loadImageFromServer(String url)
    {
        String[] parts = Painter.splitUrl(url);
        if (parts == null)
            return null;

        Image image = null;

        HttpConnection hc = null;
        InputStream is = null;
        try {
            System.out.println(new StringBuffer("get img ").append(url).toString());
            System.out.println(new StringBuffer("http://10.0.0.172:80").append(parts[1]).toString());
            System.out.println(parts[0]);
            // Port 80 is stated explicitly; the real host travels only in the header set next.
            hc = (HttpConnection)Connector.open(new StringBuffer("http://10.0.0.172:80").append(parts[1]).toString());
            hc.setRequestProperty("X-Online-Host", parts[0]);
            hc.setRequestProperty("Accept", "*/*");
            is = hc.openInputStream();
            byte[] res = readAllBytes(is);
            image = Image.createImage(res, 0, res.length);
        } catch (Exception ex) {
            GameLoopCanvas.lastErrorMessage = new StringBuffer("getImg:").append(ex.getClass().getName()).toString();
            ex.printStackTrace();
        }
        finally
        {
            if (hc != null)
                try {
                    if (is != null)
                        is.close();
                    hc.close();
                } catch (IOException e) {
                    GameLoopCanvas.lastErrorMessage = new StringBuffer("getImg_close:").append(e.getClass().getName()).toString();
                    e.printStackTrace();
                }
        }
        return image;
    }

    private static Image loadImageDirect(String url) {
        System.out.println("getImg.........................");
        Painter.splitUrl(url);

        Image image = null;

        HttpConnection hc = null;
        InputStream is = null;
        try {
            System.out.println(new StringBuffer("get img ").append(url).toString());
            hc = (HttpConnection)Connector.open(url);
            // Reading the response code sends the request, so the redirect can be checked before
            // the body is read.
            int responseCode = hc.getResponseCode();
            // follow a redirect to an http:// location
            if (((responseCode == 301) || 
                    (responseCode == 302) || 
                    (responseCode == 307)) && 
                    (hc.getHeaderField("location").startsWith("http://")))
                  {
                // The first connection is closed before the second opens; only one redirect is
                // followed, so a second redirect leads to a body that does not decode as an image.
                String newUrl = hc.getHeaderField("location");
                hc.close();
                hc = (HttpConnection)Connector.open(newUrl);
                hc.setRequestMethod("GET");
            }

            is = hc.openInputStream();
            byte[] res = readAllBytes(is);
            image = Image.createImage(res, 0, res.length); } catch (Exception ex) {
            GameLoopCanvas.lastErrorMessage = new StringBuffer("img_dir").append(ex.getMessage()).toString();
            ex.printStackTrace();
        } finally {
            if (hc != null)
                try {
                    if (is != null)
                        is.close();
                    hc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return image;
    }

    /**
     * Reads the stream to its end in 256-byte chunks and returns all bytes read; an empty stream
     * gives an empty array.
     */
    private static byte[] readAllBytes(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        int len = -1;
        while ((len = is.read(buf)) != -1) {
            baos.write(buf, 0, len);
        }
        return baos.toByteArray();
    }

    /**
     * Builds the text "path+signKey+GET+params", passes it through XmlParser.cutAt with signKey
     * followed by "&", and returns the digest from HashUtil.digest.
     */
    private static String buildSignature(String path, String paramStr) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(path);
        sbuf.append("+");
        sbuf.append(signKey);
        // Both branches append "+GET+", so a null form gives the same text as an empty one: the
        // signed text then ends with "+GET+".
        if (paramStr != null) {
            sbuf.append("+GET+");
            sbuf.append(paramStr);
        } else {
            sbuf.append("+GET+");
        }

        return HashUtil.digest(XmlParser.cutAt(sbuf.toString(), new StringBuffer(String.valueOf(signKey)).append("&").toString()));
    }

    /**
     * Puts a screen into the base slot, replacing the current one; the message slot is left as it
     * is.
     */
    public static void setScreen(Panel screen) {
        screens[0] = screen;
    }

    /**
     * Enters a numbered state: some states install a screen in slot 0 directly, and others turn on
     * the loading animation and start a task thread that receives this game. Numbers not listed do
     * nothing.
     */
    public final void switchScreen(int targetState) {
        switch (targetState) {
        // Returning to the main menu also ends any loading animation still running.
        case 0:
            loading = false;
            screens[0] = this.mainMenu;
            break;
        case 99:
            // wait until GameLoopCanvas.screenHeight differs from lastScreenHeight
            do {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (GameLoopCanvas.lastScreenHeight == GameLoopCanvas.screenHeight);
            screens[0] = new LoadingScreen();
            break;
        // Same wait as state 99, then a two-button dialog whose labels are set from fixed texts.
        case 100:
            do {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (GameLoopCanvas.lastScreenHeight == GameLoopCanvas.screenHeight);
            DialogPanel dialog = new LoadingDialog();
            dialog.labels[0] = "\u4e0b\u8f7d";
            dialog.labels[1] = "\u8fd4\u56de";
            screens[0] = dialog;
            break;
        // Fast-start loading, reached from update once resultScreen exists.
        case 110:
            loading = true;
            new LoadFastStartTask(this).start();
            break;
        // Each loading state only sets loading and starts its task here; hiding the animation and
        // changing screens are left to the task and later calls.
        case 1:
            loading = true;
            new LoadHomeTask(this).start();
            break;
        case 2:
            loading = true;
            new LoadFriendsTask(this).start();
            break;
        case 3:
            loading = true;
            new LoadChallengeTask(this).start();
            break;
        case 4:
            loading = true;
            new LoadLeaderboardTask(this).start();
            break;
        case 10:
            loading = true;
            new LoadAchievementTask(this).start();
            break;
        case 5:
            loading = true;
            new LoadCommentTask(this).start();
            break;
        case 6:
            loading = true;
            new LoadMessageTask(this).start();
            break;
        case 7:
            screens[0] = new SettingsScreen();
            break;
        case 51:
            loading = true;
            new LoadGameListTask(this).start();
            break;
        // States 17, 42 and 9 share ListScreen; messageType records the state that opened it and
        // returnPage the state to go back to, for example 17 returns to 6.
        case 17:
            ListScreen.messageType = 17;
            ListScreen.returnPage = 6;
            screens[0] = new ListScreen();
            break;
        case 42:
            ListScreen.messageType = 42;
            ListScreen.returnPage = 4;
            screens[0] = new ListScreen();
            break;
        case 43:
            screens[0] = new ChatScreen();
            break;
        case 32:
            screens[0] = new DurationScreen();
            break;
        case 16:
            screens[0] = new HelpScreen();
            break;
        case 8:
            loading = true;
            new LoadSearchTask(this).start();
            break;
        case 54:
            loading = true;
            new LoadMovementTask(this).start();
            break;
        // Comment-related list that returns to state 5, the comment section.
        case 9:
            ListScreen.returnPage = 5;
            ListScreen.messageType = 9;
            screens[0] = new ListScreen();
        }
    }

    /**
     * Draws the base screen, then the message layer, then the loading animation, each with a clip
     * covering the whole canvas.
     */
    public final void paint(Graphics g)
    {
        g.setClip(0, 0, super.width, super.height);
        // Slot 0 is drawn first, so the message box in slot 1 appears on top of it.
        for (int i = 0; i < screens.length; ++i) {
            Panel screen = screens[i];
            if ((screen != null) && 
                    (screen.visible)) {
                // The clip is reset before each panel because a panel's render may narrow it.
                g.setClip(0, 0, super.width, super.height);
                screen.render(g);
            }
        }

        // Drawn last so the animation covers every panel while loading runs.
        if (loading) {
            g.setClip(0, 0, super.width, super.height);
            // Anchor 3 is Graphics.HCENTER plus Graphics.VCENTER, so the frame is centred on the
            // midpoint width/2, height/2.
            g.drawImage(loadingFrames[this.loadingFrameIndex], super.width >> 1, super.height >> 1, 3);
            // One frame per paint call, wrapping to 0 after the last of the 15.
            ++this.loadingFrameIndex;
            if (this.loadingFrameIndex >= loadingFrames.length)
                this.loadingFrameIndex = 0;
        }
    }

    /**
     * Shows text in a box on the message layer, sized to the wrapped text; nothing happens unless
     * the client is running, and a new message replaces any box already shown.
     */
    public static void showMessage(String message)
    {
        if (running) {
            HeaderBar header = new HeaderBar();
            // Leaves 11 pixels of the header width as margin for the text column.
            int maxWidth = header.width - 5 - 6;
            String[] lines = Painter.wrapText(message, AppFonts.font, maxWidth);
            // Each wrapped line takes the font height plus 1 pixel: 4 lines of a 12-pixel font
            // need 52 pixels.
            int height = lines.length * (AppFonts.font.getHeight() + 1);
            Menu menu = Pane.createMenu(message, maxWidth, AppFonts.font);
            header.add(menu);
            // Short text keeps the header's default size and the menu fills it.
            if (height < header.height) {
                menu.setBounds(header.x, header.y, header.width, header.height);
            } else {
                // Taller text grows the box: 25 pixels are added above the text, and the box is
                // centred on the screen, or starts at 0 when taller than the screen.
                header.screenHeight = (height + 25);
                header.height = height;
                // With a screen 320 high and text 96 high, screenHeight is 121, screenY is (320 -
                // 121) / 2 = 99 and the text starts at y 124.
                header.screenY = ((GameLoopCanvas.screenHeight - header.screenHeight) / 2 > 0) ? (GameLoopCanvas.screenHeight - header.screenHeight) / 2 : 0;
                header.y = (header.screenY + 25);
                menu.setBounds(header.x, header.y, header.width, height);
            }
            // Installed in slot 1, which paint draws above the base screen and update serves
            // first.
            screens[1] = header;
        }
    }

    /**
     * Advances the startup states and then gives one tick to the topmost visible panel, unless
     * loading is running.
     */
    public final void update()
    {
        // State 99 is the login startup: the login task starts on the first tick, and the menu is
        // entered once mainMenu exists.
        if (super.pendingScreen == 99) {
            // screenTimer is 0 only on the first tick of the state, so the task is started once.
            if (super.screenTimer == 0) {
                loading = true;
                new LoadLoginTask(this).start();
            }
            // Once mainMenu exists, the loading animation stops, the tab bar receives the
            // logged-in profile and state 0 shows the menu.
            if (this.mainMenu != null) {
                loading = false;
                this.mainMenu.tabBar.userInfo = currentUser;
                super.nextState = 0;
            }
        } else if (super.pendingScreen == 100) {
            // Fast-start path: the same single start, here with LoadFriendTask, and state 110 once
            // resultScreen exists.
            if (super.screenTimer == 0) {
                loading = true;
                new LoadFriendTask(this).start();
            }
            if (this.resultScreen != null) {
                loading = false;
                super.nextState = 110;
            }
        }
        // Panels get no ticks while loading, so input is not handled during the animation.
        if (!loading)
            for (int i = screens.length - 1; i >= 0; --i) {
                Panel p = screens[i];
                if ((p != null) && 
                        (p.visible)) {
                    p.update();
                    break;
                }
            }
    }

    /**
     * Creates the shared input box on first use and routes its results back to onInputResult on
     * the game instance.
     */
    public static InputBox getInputBox()
    {
        if (inputBox == null) {
            inputBox = new InputBox();
            inputBox.listener = instance;
        }
        return inputBox;
    }

    /**
     * Handles text entered in the shared input box; the tag tells which field it belongs to, and
     * results from any other caller are ignored.
     */
    public final void onInputResult(Object caller, int tag) {
        // A caller compared by identity, so only the box created by getInputBox is handled.
        if (caller == inputBox) {
            String val = inputBox.getTextField().getString();
            switch (tag) {
            // Tag 1 is a nickname change: the text is checked locally, sent to the server and,
            // only on success, copied into the profile and the current screen's info area.
            case 1:
                // Rejected texts show a notice and are never sent.
                if (Painter.hasSpecialChars(val)) {
                    showMessage("\u542b\u6709\u7279\u6b8a\u5b57\u7b26");
                    return;
                }if (Painter.charLength(val) > 16) {
                    // The length limit is 16 as measured by Painter.charLength, not by
                    // String.length.
                    showMessage("\u8f93\u5165\u7684\u6635\u79f0\u957f\u5ea6\u592a\u957f");
                    return;
                }if (updateNickName(val)) {
                    // Changed only after the server accepted the name, so a failed request leaves
                    // the old name everywhere.
                    currentUser.name = val;
                    // Which area is rebuilt depends on the screen type in slot 0; the message and
                    // comment screens also rebuild the main menu's info form so it shows the new
                    // name.
                    if (screens[0] instanceof ChallengeScreen) {
                        ChallengeScreen cs = (ChallengeScreen)screens[0];
                        cs.tabBar.buildInfoForm();
                        cs.tabList.focused = true;
                        cs.tabList.select(0);
                    } else if (screens[0] instanceof MessageScreen) {
                        MessageScreen cs = (MessageScreen)screens[0];
                        cs.addModifyItem();
                        this.mainMenu.tabBar.buildInfoForm();
                        cs.menu.focused = true;
                        cs.menu.select(0);
                    } else if (screens[0] instanceof CommentScreen) {
                        CommentScreen cs = (CommentScreen)screens[0];
                        cs.buildHeader();
                        this.mainMenu.tabBar.buildInfoForm();
                        cs.header.info.focused = true;
                        cs.header.info.select(0);
                    }
                }break;
            // Tags 2, 3 and 6 cast slot 0 to the screen that asked for input, so the same screen
            // must still be current when the result arrives.
            case 2:
                ((CommentScreen)screens[0]).searchField.text = val;
                break;
            case 3:
                ((SettingsScreen)screens[0]).phoneField.text = val;
                break;
            case 6:
                ((SettingsScreen)screens[0]).nicknameField.text = val;
                break;
            // Tags 11, 13 and 14 read getTextBox rather than getTextField and pass the text to the
            // list screen's own input.
            case 11:
                ((ListScreen)screens[0]).inputBox.setText(inputBox.getTextBox().getString());
                break;
            case 13:
                ((ListScreen)screens[0]).inputBox.setText(inputBox.getTextBox().getString());
                break;
            case 14:
                ((ListScreen)screens[0]).inputBox.setText(inputBox.getTextBox().getString());
            }
        }
    }

    /**
     * Sets the starting values of the shared state and then lets a system property switch the
     * requests from the gateway to a direct server.
     */
    static
    {
        // Not running until startGame, so showMessage does nothing before then.
        running = false;
        loginToken = "-1";

        iconPath = "/res/gameIcon.png";

        pendingOperation = false;

        // Gateway mode is the default; the property check below is the only thing in this code
        // that turns it off.
        useProxyHost = true;
        gameStarted = false;

        pathPrefix = "    ";

        onlineHost = "     ";

        gameCenterPath = "cmgcenter";

        appKey = "";

        signKey = "";

        gameId = 0;

        userAgent = "";

        // Value sent in the x-up-calling-line-id header of every request.
        callingLineId = "13000000000";

        // Seven server texts, paired by index with the first seven entries of userErrorMessages.
        serverErrorMessages = new String[] { "\u7528\u6237\u672a\u4f7f\u7528\u6b63\u786e\u7684\u63a5\u5165\u70b9", 
                "\u6709\u7528\u6237\u4f7f\u7528\u975e\u6b63\u5e38\u65b9\u5f0f\u8fdb\u884c\u767b\u9646", 
                "\u7528\u6237\u53d1\u8d77\u7684\u8bf7\u6c42\u5c1a\u672a\u5f00\u53d1", 
                "\u7528\u6237\u4f7f\u7528\u5916\u6302\u7b49\u975e\u5408\u6cd5\u624b\u6bb5\uff0c\u4e0a\u4f20\u6210\u7ee9\u7b49", 
                "\u7cfb\u7edf\u5728\u8c03\u7528\u5e94\u7528\u63a5\u53e3\u53c2\u6570\u51fa\u9519", 
                "\u670d\u52a1\u7aef\u4f1a\u8bdd\u8fc7\u671f", 
                "\u7531\u4e8e\u7f51\u7edc\u3001\u63a5\u53e3\u51fa\u9519\uff0c\u6216\u662f\u793e\u533a\u6570\u636e\u5e93\u51fa\u73b0\u95ee\u9898" };

        // Eight user texts; autoRegister also picks entries 0 and 2 directly, without a server
        // match.
        userErrorMessages = new String[] { "\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u4fee\u6539\u7f51\u7edc\u8bbe\u7f6e\uff0c\u4f7f\u7528\u6b63\u786e\u63a5\u5165\u70b9\uff01", 
                "\u767b\u9646\u5931\u8d25\uff0c\u8bf7\u4f7f\u7528\u6b63\u786e\u65b9\u5f0f\u8fdb\u884c\u767b\u9646\uff01", 
                "\u5e94\u7528\u7cfb\u7edf\u7ef4\u62a4\u4e2d\uff0c\u8bf7\u7a0d\u540e\u5c1d\u8bd5\uff01", 
                "\u8bf7\u6c42\u88ab\u62d2\u7edd\uff0c\u8bf7\u4f7f\u7528\u6b63\u786e\u7684\u65b9\u5f0f\uff0c\u91cd\u65b0\u53d1\u9001\uff01", 
                "\u5e94\u7528\u51fa\u9519\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\uff01", 
                "\u94fe\u63a5\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u767b\u9646\uff01", 
                "\u5e94\u7528\u51fa\u9519\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\uff01", 
                "\u793e\u533a\u7cfb\u7edf\u6b63\u5728\u7ef4\u62a4\u4e2d\uff01" };

        // Shown whenever a request fails with an IOException.
        maintenanceMessage = "\u7cfb\u7edf\u7ef4\u62a4\u4e2d\uff0c\u8bf7\u7a0d\u540e\u767b\u9646";

        pageLoadFailedMessage = "\u9875\u9762\u52a0\u8f7d\u5931\u8d25";

        // Paging starts at page 1 of 1 until a list reply says otherwise.
        totalPages = 1;
        currentPageNo = 1;

        lastUrl="";

        lastData="";

        lastRequestTime = 0L;
        // Window in milliseconds within which openConnection drops an identical repeat request.
        minRequestInterval = 1000L;

        // the setting community.server (a system property, e.g. http://127.0.0.1:8080) turns the proxy off;
        // requests then go to that address prefix
        String server = System.getProperty("community.server");
        // When the property is set, its value becomes pathPrefix and requests and images go
        // straight to it.
        if (server != null) {
            useProxyHost = false;
            pathPrefix = server;
        }
    }
}
