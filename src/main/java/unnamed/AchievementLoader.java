/*
 * Fetches the friend achievement list on a background thread if it is not cached, removes the
 * current user's entry, then swaps the owning RankState from its own list to a rebuilt friend list
 * and hides the loading indicator.
 */
package unnamed;

final class AchievementLoader extends Thread {
	
	private RankState owner;

	AchievementLoader(RankState owner) {
		this.owner = owner;
	}
	
	public final void run() {
		if (RankState.friendAchievements == null) {
			RankState.friendAchievements = GameCanvas2.getFriendAchievementList();
			System.out.println(".................1");
			if (RankState.friendAchievements != null) {
				final int all = RankState.friendAchievements.size();
				// Only the first matching entry is removed; the break also stops the loop from
				// indexing past the vector once it has shrunk.
				for (int i = 0; i < all; i++)
					if (((Profile)RankState.friendAchievements.elementAt(i)).uid.equals(GameCanvas2.currentUser.uid)) {						
						RankState.friendAchievements.removeElementAt(i);
						break;
					}					
			}
			System.out.println(".................2");
		}					
		// The list swap runs even when the data was already cached, because only the fetch is
		// guarded.
		owner.buildFriendList();
		owner.components.removeElement(owner.myList);
		owner.components.addElement(owner.friendList);
		owner.friendList.focused = true;
		owner.myList.focused = false;
		owner.friendList.listener = owner;
		owner.friendList.show();			
		GameCanvas2.hideLoading();
	}
}//end of AchievementLoader
