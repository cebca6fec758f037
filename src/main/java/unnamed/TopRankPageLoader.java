/*
 * Fetches the overall ranking page GameState has moved to on a background thread, replaces the
 * owner's overall list with one rebuilt from it and hides the loading indicator.
 */
package unnamed;

final class TopRankPageLoader extends Thread {
	
	private GameState owner;

	TopRankPageLoader(GameState owner) {
		this.owner = owner;
	}
	
	public final void run() {
		GameState.topRanks = null;
		GameState.ensureRankData();
		owner.components.removeElement(owner.topList);
		GameState.refreshTopList(owner);
		owner.add(owner.topList);
		owner.topList.focused = true;
		owner.topList.show();
		GameCanvas2.hideLoading();
	}
}//end of TopRankPageLoader
