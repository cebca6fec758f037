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
        CommentsPage.loadComments(owner);
        ((Container)owner).components.removeElement(owner.commentList);
        CommentsPage.buildComments(owner);
        System.out.println("reload_Comments .....1");
        owner.add(owner.commentList);
        System.out.println("reload_Comments .....2");
        owner.commentList.focused = true;
        if(owner.secondList != null)
            owner.secondList.focused = false;
        owner.commentList.init();
        GameCanvas2.hideLoading();
    }
}
