package unnamed;

final class LoginTask implements Runnable
{

    LoginTask(GameCanvas canvas, int pendingCount)
    {
        owner = canvas;
        currentToken = pendingCount;
    }

    public final void run()
    {
        if(!GameApi.hasSession())
            GameApi.save();
        if(GameApi.isConnected())
        {
            if(GameApi.isReady(currentToken))
                owner.setState((byte)20);
           GameApi.login(GameApi.getAccountName(), currentToken);

            owner.setState((byte)20);
            GameApi.update();
        } else
        if(GameApi.isReady(currentToken))
            owner.setState((byte)20);
        owner.submitting = false;
    }

    private final int currentToken;
    private final GameCanvas owner;
}
