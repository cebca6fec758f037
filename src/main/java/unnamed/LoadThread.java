/*
 * Background thread that reloads friends, clears and refills the CommentScreen results and clears
 * the button highlights. It focuses and shows the results, then hides the loading indicator.
 */
package unnamed;

final class LoadThread extends Thread {
	private CommentScreen owner;

	LoadThread(CommentScreen commentscreen) {
		owner = commentscreen;
	}

	public final void run() {
		CommentScreen.reloadFriends();
		CommentScreen.clearResults(owner);
		owner.showFriends(CommentScreen.friends);
		owner.addFriendButton.highlighted = false;
		owner.searchButton.highlighted = false;
		owner.searchButton.highlighted = false;
		owner.searchResults.focused = true;
		owner.searchResults.show();
		GameCanvas2.hideLoading();
	}
}
