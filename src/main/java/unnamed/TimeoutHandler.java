package unnamed;

final class TimeoutHandler extends Ticker
{

    TimeoutHandler(CommentsPage page)
    {
        owner = page;
    }

    public final void onTimeout()
    {
        if(super.status == 1)
            CommentsPage.handleTimeout(owner);
    }

    private CommentsPage owner;
}
