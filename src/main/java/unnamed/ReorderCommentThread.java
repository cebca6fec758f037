/*
 * Background job that refetches and rebuilds otherList. It removes both lists from the page's
 * components, appends otherList alone with focus, and hides the loading indicator.
 */
package unnamed;

final class ReorderCommentThread extends Thread
{
    private CommentsPage owner;
    ReorderCommentThread(CommentsPage page)
    {
        this.owner = page;
    }

    public final void run()
    {
        CommentsPage.reloadOtherData(owner);
        CommentsPage.buildOtherList(owner);
        owner.components.removeElement(owner.otherList);
        owner.components.removeElement(owner.ownList);
        owner.components.addElement(owner.otherList);
        owner.ownList.focused = false;
        owner.otherList.focused = true;
        GameCanvas2.hideLoading();
    }
}
