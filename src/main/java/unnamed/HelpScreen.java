/*
 * Shows one message: a title bar with the sender and formatted time, and a content pane followed
 * by reply and delete buttons. Reply sets ListScreen.returnPage to 16 and requests state 17;
 * delete installs a DeleteConfirmAction as screens[1]. The static message must be set before
 * construction.
 */
package unnamed;

public final class HelpScreen extends ButtonScreen 
{
	public static Message message;
	private Pane replyList;	
	public static byte returnCode; 
	
	public HelpScreen() 
	{
		// Construction pauses for 600 ms first; an interruption is only printed and building
		// continues.
		try {
			Thread.sleep(600L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		final String title = message.sender;				
		int titleY = y;
		
		String timeLabel = "时间:" + Painter.formatTime(message.dateline);
		Menu titleBar = new MessageList();
		titleBar.font = AppFonts.normalFont;
		// The title bar is 25 px tall, which is why the content pane starts 25 px below y.
		titleBar.setBounds(0, titleY, screenWidth, 25);
		titleBar.showBorder = false;
		Component titleLabel = new FixedLabel(title, AppFonts.tinyFont, 10);
		titleLabel.height = 25;
		titleLabel.y = titleY;		
		titleBar.addItem(titleLabel);
		titleLabel.x = 10;
		Component timeItem = new TextLabel(timeLabel, AppFonts.tinyFont, 10);
		timeItem.height = 25;
		timeItem.y = titleY;
		
		titleBar.addRight(timeItem);		
		titleBar.focused = false;
		add(titleBar);
				
		// Content wraps at ten elevenths of the width, so a width of 220 gives 200.
		replyList = Pane.create(message.content, width * 10 / 11, 0);
		replyList.font = AppFonts.normalFont;
		replyList.setBounds(x, y + 25, width, height - 25);	
		Component replyButton = new Component(4158986, "回复", replyList.font);		
		replyList.addItem(replyButton);
		replyButton.x = width * 3 / 8;
		// Both buttons are added to selectables in order, so selectedIndex 0 means reply and 1 means
		// delete.
		replyList.selectables.addElement(replyList.items.lastElement());
		
		Component deleteButton = new Component(4158986, "删除", replyList.font);		
		replyList.addRight(deleteButton);
		deleteButton.x += 10;
		replyList.selectables.addElement(replyList.items.lastElement());
		
		add(replyList);
		replyList.focused = true;
		replyList.selectedIndex = 0;			
	}

	public final void onAction(Object sender, int event) 
	{
		super.onAction(sender, event);
		if (sender == replyList) 
		{			
			if (replyList.selectedIndex == 0)
			{
				ListScreen.returnPage = 16;
				GameCanvas2.instance.nextState = 17;
			}
			else
			{				
				final DeleteConfirmAction confirm = new DeleteConfirmAction(this);
				confirm.setMessage("确认删除?");							
				GameCanvas2.screens[1] = confirm;
			}
		}
	}
	
	public final void handleKey() 
	{
		super.handleKey();
		// Key code 98 returns to the state in returnCode; each return skips the rest of the key
		// handling for that frame.
		if (GameLoopCanvas.keyCode == 98) {			
			GameCanvas2.instance.nextState = returnCode;
			return;
		}
		if (GameLoopCanvas.keyCode == 99) {
			GameCanvas2.endGame();
			return;
		}
		if (replyList.focused)
		{
			replyList.focused = true;
			replyList.handleKey();
		}
	}
}//end of HelpScreen
