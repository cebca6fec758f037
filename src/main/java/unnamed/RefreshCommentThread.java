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
        CommentsPage.loadSecondList(owner);
        ((Container)owner).components.removeElement(owner.secondList);
        CommentsPage.buildSecondList(owner);
        owner.add(owner.secondList);
        owner.secondList.focused = true;
        owner.commentList.focused = false;
        owner.secondList.init();
        GameCanvas2.hideLoading();
    }
}
