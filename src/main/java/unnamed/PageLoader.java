/*
 * Background thread that clears the cached messages, reloads them, replaces the owner's menu with
 * a rebuilt one, moves focus from the header to that menu and hides the loading indicator.
 */
package unnamed;

final class PageLoader extends Thread {
	
	private MessageScreen owner;

	PageLoader(MessageScreen owner) {
		this.owner = owner;
	}
	
	public final void run() {
		MessageScreen.messages = null;
		MessageScreen.reloadMessages();	
		MessageScreen.removeMenuItem(owner);
		
		MessageScreen.rebuildList(owner);
		owner.add(owner.menu);			
		owner.headerItem.info.focused = false;
		owner.menu.focused = true;
		owner.menu.show();
		GameCanvas2.hideLoading();
	}
}//end of PageLoader
