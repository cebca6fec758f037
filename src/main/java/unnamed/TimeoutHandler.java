/*
 * Ticker callback that deletes the selected comment on its CommentsPage when onConfirm runs with
 * result 1.
 */
package unnamed;

final class TimeoutHandler extends Ticker
{

    TimeoutHandler(CommentsPage page)
    {
        owner = page;
    }

    public final void onConfirm()
    {
        if(super.result == 1)
            CommentsPage.deleteSelected(owner);
    }

    private CommentsPage owner;
}
