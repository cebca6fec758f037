/*
 * Reloads the menu items off the UI thread, swaps in a rebuilt itemList, focuses its first row,
 * then hides the loading indicator.
 */
package unnamed;

final class SwitchThread
	extends Thread
{

	private MainMenuScreen owner;

	SwitchThread(final MainMenuScreen owner)
	{
		this.owner = owner;
	}

	public final void run()
	{
		MainMenuScreen.loadItems(owner);
		owner.components.removeElement(owner.itemList);
		MainMenuScreen.buildItemList(owner);
		owner.add(owner.itemList);
		owner.itemList.focused = true;
		owner.itemList.focusFirst();
		GameCanvas2.hideLoading();
	}
}
