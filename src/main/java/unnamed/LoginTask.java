/*
 * Runnable that submits a score in the background. It logs in automatically when no user is set
 * and uploads the score. When logged in, it also uploads a challenger result with the login token
 * and then clears the token. Along the way it switches the canvas to state 20.
 */
package unnamed;

final class LoginTask implements Runnable
{

    LoginTask(GameCanvas canvas, int score)
    {
        owner = canvas;
        this.score = score;
    }

    public final void run()
    {
        if(!GameApi.hasCurrentUser())
            GameApi.autoLogin();
        if(GameApi.isLoggedIn())
        {
            if(GameApi.uploadScore(score))
                owner.setState((byte)20);
           GameApi.uploadChallengerResult(GameApi.getLoginToken(), score);

            owner.setState((byte)20);
            GameApi.clearLoginToken();
        } else
        if(GameApi.uploadScore(score))
            owner.setState((byte)20);
        // submitting is reset at the end of every path, so another submit can start.
        owner.submitting = false;
    }

    private final int score;
    private final GameCanvas owner;
}
