/*
 * Reloads GameState's friend ranking page off the UI thread, swaps in a rebuilt friendList, focuses it,
 * then hides the loading indicator.
 */
package unnamed;

final class SwitchThread
	extends Thread
{

	private GameState owner;

	SwitchThread(final GameState owner)
	{
		this.owner = owner;
	}

	public final void run()
	{
		GameState.loadFriendRanks(owner);
		owner.components.removeElement(owner.friendList);
		GameState.refreshFriendList(owner);
		owner.add(owner.friendList);
		owner.friendList.focused = true;
		owner.friendList.show();
		GameCanvas2.hideLoading();
	}
}
