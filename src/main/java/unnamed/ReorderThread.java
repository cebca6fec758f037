/*
 * Reloads the BattleScreen history, rebuilds the list after removing the old one from the
 * components, and re-adds it focused and visible. It then hides the loading indicator.
 */
package unnamed;

final class ReorderThread extends Thread {
	private BattleScreen owner;

	ReorderThread(BattleScreen screen) {
		owner = screen;
	}

	public final void run() {
		BattleScreen.loadHistoryList(owner);
		owner.components.removeElement(owner.historyList);
		BattleScreen.buildHistoryList(owner);
		owner.add(owner.historyList);
		owner.historyList.focused = true;
		owner.historyList.show();
		GameCanvas2.hideLoading();
	}
}
