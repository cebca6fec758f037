/*
 * Confirmation callback for deleting the message shown on HelpScreen: for result 1 it asks the
 * server to delete it, and only when that reports success removes the local entry and requests
 * state 6.
 */
package unnamed;

final class DeleteConfirmAction extends Ticker {
	
	private HelpScreen owner;
	
	DeleteConfirmAction(HelpScreen owner) {
		this.owner = owner;
	}
	
	public final void onConfirm() {
		if (result == 1) {
			if (GameCanvas2.deleteMessage(HelpScreen.message.id))	{
				MessageScreen.removeMessageEntry(HelpScreen.message);
				GameCanvas2.instance.nextState = 6;
			}	
		}
	}
}//end of DeleteConfirmAction
