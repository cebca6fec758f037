/*
 * Background job that refetches a CommentsPage's other-comments data, swaps in a rebuilt
 * otherList, gives it focus over ownList, and then hides the loading indicator.
 */
package unnamed;

final class RefreshCommentThread extends Thread
{
    private CommentsPage owner;
    RefreshCommentThread(CommentsPage page)
    {
        this.owner = page;
    }

    public final void run()
    {
        CommentsPage.reloadOtherData(owner);
        owner.components.removeElement(owner.otherList);
        CommentsPage.buildOtherList(owner);
        owner.add(owner.otherList);
        owner.otherList.focused = true;
        owner.ownList.focused = false;
        owner.otherList.show();
        GameCanvas2.hideLoading();
    }
}
