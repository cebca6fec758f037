/*
 * When the confirmation result is 1, it ignores the currently selected friend request and
 * refreshes the owner screen.
 */
package unnamed;

final class IgnoreConfirmListener extends Ticker {
	private FriendRequestScreen owner;

	IgnoreConfirmListener(FriendRequestScreen screen) {
		owner = screen;
	}

	public final void onConfirm() {
		if (result == 1) {
			FriendRequestScreen.ignoreRequest(owner, FriendRequestScreen.selectedRequest);
		}
	}
}
