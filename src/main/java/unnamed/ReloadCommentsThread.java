/*
 * Background job that refetches a CommentsPage's own comments and replaces ownList with a rebuilt
 * one. It focuses the new list and then hides the loading indicator.
 */
package unnamed;

final class ReloadCommentsThread extends Thread
{
    private CommentsPage owner;
    ReloadCommentsThread(CommentsPage page)
    {
        owner = page;
    }

    public final void run()
    {
        CommentsPage.reloadOwnData(owner);
        owner.components.removeElement(owner.ownList);
        CommentsPage.rebuildOwnList(owner);
        System.out.println("reload_Comments .....1");
        owner.add(owner.ownList);
        System.out.println("reload_Comments .....2");
        owner.ownList.focused = true;
        // otherList may not exist yet, so it is unfocused only when present.
        if(owner.otherList != null)
            owner.otherList.focused = false;
        owner.ownList.show();
        GameCanvas2.hideLoading();
    }
}
