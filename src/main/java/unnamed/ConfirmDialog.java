/*
 * Confirmation callback: result 1 deletes the current message of the owning MessageScreen, and any
 * other result does nothing.
 */
package unnamed;

final class ConfirmDialog extends Ticker {
	
	private MessageScreen owner;
	
	ConfirmDialog(MessageScreen owner) {
		this.owner = owner;
	}
	
	public final void onConfirm() {
		if (result == 1) {
			MessageScreen.deleteCurrentMessage(owner);
		}
	}
}//end of ConfirmDialog
