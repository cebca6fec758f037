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
        CommentsPage.loadSecondList(owner);
        CommentsPage.buildSecondList(owner);
        ((Container)owner).components.removeElement(owner.secondList);
        ((Container)owner).components.removeElement(owner.commentList);
        ((Container)owner).components.addElement(owner.secondList);
        owner.commentList.focused = false;
        owner.secondList.focused = true;
        GameCanvas2.hideLoading();
    }
}
