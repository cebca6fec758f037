package unnamed;

final class DismissThread extends Thread {
	private ListDetailScreen owner;

	DismissThread(ListDetailScreen container) {
		owner = container;
	}

	public final void run() {
		ListDetailScreen.loadList(owner);
		((Container) owner).children.removeElement(owner.listPanel);
		ListDetailScreen.buildList(owner);
		owner.addChild(owner.listPanel);
		owner.listPanel.focused = true;
		owner.listPanel.layoutItems();
		GameCanvas2.hideLoading();
	}
}
