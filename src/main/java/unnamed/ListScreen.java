/*
 * Message composition screen. The static messageType, set before construction, chooses the prompt
 * and the send action: 9 sends to replyTarget, 17 replies to the sender of
 * MessageScreen.selectedMessage, and 42 sends a comment. The action list holds the input box at
 * index 0, send at 1 and reset at 2. After a successful send, nextState is set to returnPage.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class ListScreen extends ButtonScreen 
{
	/**
	 * Static inputs the caller must set before the screen is built.
	 */
	public static int messageType;
	public static int returnPage;
	private Menu actionList;
	public static Profile replyTarget;
	public TextPanel inputBox;
	private Button sendButton;
	private Button resetButton;
		
	public ListScreen() 
	{
		font = AppFonts.normalFont;			
		int y = this.y + 6;
		String title = "";
		// Any other messageType leaves the title empty and the send branch does nothing.
		if (messageType == 9) {
			title = "你想对" + replyTarget.name + "讲:";				
		}
		else if (messageType == 17) {
			title = "回复:";
		}
		else if (messageType == 42) {
			title = "我说:";
		}
		
		final Component c = new Component(title);
		c.alignment = 0;
		c.x = x + 6;
		c.y = y;
		c.height = font.getHeight();
		c.font = font;
		c.width = font.stringWidth(c.text);
		add(c);
		
		// Top of the list: the title line plus a 6 px gap. For example, this.y 0 and font height 16
		// give y 6, so 6 + 16 + 6 = 28.
		int listTop = y + font.getHeight() + 6;
		
		actionList = new Menu();		
		actionList.itemGap = 6;
		actionList.itemPadding = 6;
		actionList.showBorder = false;	
		actionList.setBounds(0, listTop, width, height - listTop + this.y);		
		actionList.setWidth(screenWidth);
		actionList.circular = true;
		
		// The input box is given half the screen height.
		inputBox = new TextPanel(actionList.itemWidth, height >> 1);
		inputBox.x = x;
		inputBox.y = listTop;
		actionList.addItem(inputBox);
		
		sendButton = new Button("发送", font);
		actionList.addItem(sendButton);
		
		resetButton = new Button("重置", font);		
		// Reset is added as a button placed to the right of send, at send's width plus 20 px.
		actionList.addRight(resetButton);
		resetButton.x = x + sendButton.width + 20;

		// Selection starts on the input box.
		actionList.select(0);
		add(actionList);
	}

	public final void onAction(Object sender, int event) 
	{
		super.onAction(sender, event);		
		if (sender == actionList) 
		{	
			// Selecting the input box copies its text into InputBox.editText and switches the
			// input box to state 11, 13 or 14 according to messageType.
			if (actionList.selectedIndex == 0) {
				InputBox.editText = inputBox.text;
				if (messageType == 9) {
					GameCanvas2.getInputBox().setState((byte) 11);					
					return;
				}	
				else if (messageType == 17) {
					GameCanvas2.getInputBox().setState((byte) 13);						
					return;
				}
				else if (messageType == 42) {
					GameCanvas2.getInputBox().setState((byte) 14);					
					return;
				}								
			}
			else if (actionList.selectedIndex == 1) {
				// Send is disabled just before a send starts, so further presses are ignored.
				if (!sendButton.enabled)
					return;				
				// Validation order: null or blank text shows "不能为空!", text with special characters
				// shows "含有特殊字符", and only otherwise is the message sent.
				if (inputBox.text == null || "".equals(inputBox.text.trim())) {
					GameCanvas2.showMessage("不能为空!");
				}					
				else if (Painter.hasSpecialChars(inputBox.text)) {
					GameCanvas2.showMessage("含有特殊字符");
				}
				else {
					if (messageType == 9) {
						GameLoopCanvas.statusText = "sending...begin";
						// statusText brackets the blocking send call, and nextState is set only
						// after it returns.
						sendButton.enabled = false;
						GameCanvas2.sendMessage(replyTarget.uid, Painter.encodeText(inputBox.text));
						GameLoopCanvas.statusText = "sending...end";
						GameCanvas2.instance.nextState = returnPage;
					}	
					else if (messageType == 17) {
						GameLoopCanvas.statusText = "sending...begin";
						sendButton.enabled = false;
						GameCanvas2.sendMessage(MessageScreen.selectedMessage.fromId, Painter.encodeText(inputBox.text));
						GameLoopCanvas.statusText = "sending...end";
						GameCanvas2.instance.nextState = returnPage;	
					}	
					else if (messageType == 42) {
						GameLoopCanvas.statusText = "sending...begin";
						sendButton.enabled = false;
						GameCanvas2.sendComment(Painter.encodeText(inputBox.text));
						GameLoopCanvas.statusText = "sending...end";
						GameCanvas2.instance.nextState = returnPage;
					}
				}				
			}
			else if (actionList.selectedIndex == 2) {
				// Reset only clears the text; the selection stays on the reset button.
				inputBox.setText("");
			}				
		}
	}

	public final void handleKey() {
		super.handleKey();
		if (GameLoopCanvas.keyCode == 98) {			
			GameCanvas2.instance.nextState = returnPage;
		}
		else if (GameLoopCanvas.keyCode == 99) {
			GameCanvas2.endGame();
		}
		// On send or reset only UP, LEFT/RIGHT between the two buttons, and FIRE are handled; UP
		// always returns to the input box. Other selections use the default key handling.
		if (actionList.focused) {
			if (actionList.selectedIndex == 1) {			
				switch (GameLoopCanvas.keyCode) {
				case Canvas.UP:
					actionList.select(0);
					break;
				
				case Canvas.RIGHT:
					actionList.select(2);
					break;
					
				case Canvas.FIRE:
					actionList.handleKey();
					break;
				}		
			}
			else if (actionList.selectedIndex == 2) {
				switch (GameLoopCanvas.keyCode) {
				case Canvas.UP:
					actionList.select(0);
					break;
				
				case Canvas.LEFT:
					actionList.select(1);
					break;
					
				case Canvas.FIRE:
					actionList.handleKey();
					break;
				}
			}
			else {
				actionList.handleKey();
				// Focus is set back on after default key handling.
				actionList.focused = true;	
			}
		}
	}
}//end of ListScreen
