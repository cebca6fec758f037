package unnamed;

final class FinishSetupThread extends Thread {
	private ListDetailScreen owner;

	FinishSetupThread(ListDetailScreen container) {
		owner = container;
	}

	public final void run() {
		try {
			ListDetailScreen.loadDetail(owner);
			ListDetailScreen.buildDetail(owner);
			((Container) owner).children.removeElement(owner.listPanel);
			((Container) owner).children.addElement(owner.detailPanel);
			owner.listPanel.focused = false;
			owner.detailPanel.focused = true;
			owner.detailPanel.owner = owner;
		} catch (Exception e) {
			e.printStackTrace();
		}
		GameCanvas2.hideLoading();
	}
}
