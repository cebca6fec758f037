/*
 * Fetches the friend ranking on a background thread the first time the friends' tab is chosen, then
 * swaps the owning GameState from its overall list to the friend list and hides the loading indicator.
 */
package unnamed;

final class FriendRankLoader extends Thread {
	
	private GameState owner;

	FriendRankLoader(GameState owner) {
		this.owner = owner;
	}
	
	public final void run() {
		GameState.loadFriendRanks(owner);
		GameState.refreshFriendList(owner);
		owner.components.removeElement(owner.topList);
		owner.components.addElement(owner.friendList);
		owner.friendList.focused = true;
		owner.topList.focused = false;
		owner.friendList.select(-1);
		GameCanvas2.hideLoading();
	}
}//end of FriendRankLoader
