package unnamed;

final class ReorderThread extends Thread {
	private ListDetailScreen owner;

	ReorderThread(ListDetailScreen screen) {
		owner = screen;
	}

	public final void run() {
		ListDetailScreen.loadDetail(owner);
		((Container) owner).children.removeElement(owner.detailPanel);
		ListDetailScreen.buildDetail(owner);
		owner.addChild(owner.detailPanel);
		owner.detailPanel.focused = true;
		owner.detailPanel.layoutItems();
		GameCanvas2.hideLoading();
	}
}
