/*
 * Rebuilds the friend request list off the key-handling thread, then hides the loading indicator.
 */
package unnamed;

final class RefreshThread extends Thread {
	private FriendRequestScreen owner;

	RefreshThread(FriendRequestScreen screen) {
		owner = screen;
	}

	public final void run() {
		owner.buildList();
		GameCanvas2.hideLoading();
	}
}
