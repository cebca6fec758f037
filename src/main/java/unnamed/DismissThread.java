/*
 * Background thread that refreshes a BattleScreen's battle and movement lists. It re-adds the
 * movement list focused and visible, then hides the loading indicator.
 */
package unnamed;

final class DismissThread extends Thread {
	private BattleScreen owner;

	DismissThread(BattleScreen container) {
		owner = container;
	}

	public final void run() {
		BattleScreen.refreshBattleList(owner);
		// Removed before the refresh so that add does not leave two copies in the components.
		owner.components.removeElement(owner.movementList);
		BattleScreen.refreshMovementList(owner);
		owner.add(owner.movementList);
		owner.movementList.focused = true;
		owner.movementList.show();
		GameCanvas2.hideLoading();
	}
}
