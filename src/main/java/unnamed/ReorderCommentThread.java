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
        ((Container)owner).components.removeElement(owner.otherList);
        ((Container)owner).components.removeElement(owner.ownList);
        ((Container)owner).components.addElement(owner.otherList);
        owner.ownList.focused = false;
        owner.otherList.focused = true;
        GameCanvas2.hideLoading();
    }
}
