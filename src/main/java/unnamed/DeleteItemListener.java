package unnamed;

final class DeleteItemListener extends Ticker {
	private CommentScreen owner;

	DeleteItemListener(CommentScreen screen) {
		owner = screen;
	}

	public final void onConfirm() {
		if ((choice == 1) && (GameCanvas2.deleteComment(CommentScreen.selectedComment.id))) {
			CommentScreen.comments.removeElementAt(owner.list.cursor);
			owner.list.removeSelected();
			if (CommentScreen.comments.size() == 0) {
				CommentScreen.reloadComments();
				owner.showComments(CommentScreen.comments);
			}
		}
	}
}
