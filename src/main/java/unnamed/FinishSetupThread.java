package unnamed;

/**
 * Loads and builds the history list, swaps it into the BattleScreen's components in place of the
 * movement list, moves focus to it and makes the screen its listener. Any exception is printed,
 * and the loading indicator is hidden either way.
 */
final class FinishSetupThread extends Thread {
	private BattleScreen owner;

	FinishSetupThread(BattleScreen container) {
		owner = container;
	}

	public final void run() {
		try {
			BattleScreen.loadHistoryList(owner);
			BattleScreen.buildHistoryList(owner);
			owner.components.removeElement(owner.movementList);
			owner.components.addElement(owner.historyList);
			owner.movementList.focused = false;
			owner.historyList.focused = true;
			owner.historyList.listener = owner;
		} catch (Exception e) {
			e.printStackTrace();
		}
		GameCanvas2.hideLoading();
	}
}
