/*
 * Confirmation callback for deleting the selected friend: if the dialog result is 1 and the server
 * delete succeeds, it drops the friend locally and from the results. When no friends remain, it
 * reloads and redisplays the list.
 */
package unnamed;

final class DeleteItemListener extends Ticker {
	private CommentScreen owner;

	DeleteItemListener(CommentScreen screen) {
		owner = screen;
	}

	public final void onConfirm() {
		if ((result == 1) && (GameCanvas2.deleteFriend(CommentScreen.selectedFriend.uid))) {
			CommentScreen.friends.removeElement(CommentScreen.selectedFriend);
			owner.searchResults.removeSelected();
			if (CommentScreen.friends.size() == 0) {
				CommentScreen.reloadFriends();
				CommentScreen.clearResults(owner);
				owner.showFriends(CommentScreen.friends);
			}
		}
	}
}
