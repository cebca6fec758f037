package unnamed;

final class LoadThread extends Thread {
	private CommentScreen owner;

	LoadThread(CommentScreen commentscreen) {
		owner = commentscreen;
	}

	public final void run() {
		CommentScreen.reloadComments();
		CommentScreen.rebuildList(owner);
		owner.showComments(CommentScreen.comments);
		((Control) owner.nextButton).enabled = false;
		((Control) owner.prevButton).enabled = false;
		((Control) owner.prevButton).enabled = false;
		owner.list.focused = true;
		owner.list.layoutItems();
		GameCanvas2.hideLoading();
	}
}
