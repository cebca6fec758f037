/*
 * Shows the main hub: six module buttons in a three-column, two-row grid under an avatar bar.
 * Choosing an enabled button switches to the screen numbered one more than its index.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ChallengeScreen
	extends ButtonScreen
{

	public AvatarItem tabBar;
	public Menu scrollArea;
	private static String tabNames[] = {
		"\u6392\u884c", "\u6210\u5C31", "\u6311\u6218", "\u8BC4\u8BBA", "\u597D\u53CB", "\u6D88\u606F"
	};
  private static Button[] tabButtons;
	public Menu tabList;

	public ChallengeScreen()
	{
		buildTabs();
	}

	public void buildTabs()
	{
		tabBar = new AvatarItem(y, width);
		add(tabBar);
		tabList = new Menu();
		tabList.showBorder = false;
		// Static, so a later build replaces the array that all instances share.
		tabButtons = new Button[6];
		for(int j = 0; j < tabButtons.length; j++)
		{
			tabButtons[j] = new Button(tabNames[j], AppFonts.defaultFont);
			tabButtons[j].height = 21;
			// A disabled button stays visible, but onAction ignores it.
			tabButtons[j].enabled = GameCanvas2.modulesEnabled[j];
			tabList.addItem(tabButtons[j]);
		}

		int offSetY = tabBar.y + tabBar.height;
		offSetY++;
		// offSetY is the top of the grid, just below the bar and its 1-pixel
		// separator.
		// Removes 9-pixel side margins and two 12-pixel gaps, e.g. 240 → (240 - 42) / 3 = 66,
		// putting columns at x 9, 87 and 165.
		int columnWidth = ((screenWidth - 9 - 9) - 12) - 12;
		columnWidth /= 3;
		int rowY = 4;
		for(int i = 0; i < tabButtons.length; i++)
		{
			Button button = tabButtons[i];
			int columnIndex = i % 3;
			button.x = 9 + columnIndex * (columnWidth + 12);
			button.width = columnWidth;
			// From the fourth button on, rowY moves down one row: 4 + 4 + 21 = 29.
			if(i == 3)
				rowY += 4 + tabButtons[2].height;
			button.y = rowY;
		}

		// Total height is the second row's top plus one more row, e.g. 29 + 25 = 54.
		int cardHeight = rowY + (4 + tabButtons[2].height);
		tabList.setBounds(0, offSetY, screenWidth, cardHeight);
		tabList.contentHeight = cardHeight;
		tabList.select(0);
		tabList.focused = true;
		add(tabList);
	}

	/**
	 * Keys go to the avatar row while its "(修改)" is focused (FIRE opens the nickname box, DOWN goes
	 * back to the buttons), else they move through the 3 x 2 grid of buttons; UP from the top row
	 * goes to the avatar row and FIRE fires the button. 99 leaves the community.
	 */
	public final void handleKey()
	{
		super.handleKey();
		if(tabBar.info.focused)
		{
			if(GameLoopCanvas.keyCode == Canvas.FIRE)
				GameCanvas2.getInputBox().setState((byte)1);
			else
			if(GameLoopCanvas.keyCode == Canvas.DOWN)
			{
				tabBar.info.focused = false;
				tabList.focused = true;
				tabList.select(0);
			}
		} else
		{
			int i = tabList.selectedIndex;
			switch(GameLoopCanvas.keyCode)
			{
			case Canvas.UP:
				if(i < 3)
				{
					tabList.focused = false;
					tabList.select(-1);
					tabBar.info.focused = true;
					tabBar.info.select(0);
				} else
					tabList.select(i - 3);
				break;

			case Canvas.DOWN:
				if(i < 3)
					tabList.select(i + 3);
				break;

			case Canvas.LEFT:
				tabList.select((i + tabButtons.length - 1) % tabButtons.length);
				break;

			case Canvas.RIGHT:
				tabList.select((i + 1) % tabButtons.length);
				break;

			case Canvas.FIRE:
				tabList.handleKey();
				break;
			}
		}
		if(GameLoopCanvas.keyCode == 99)
			GameCanvas2.endGame();
	}

	public final void paint(Graphics g)
	{
		super.paint(g);
		g.setFont(AppFonts.defaultFont);
		g.setColor(11908533);
		// Draws the 1-pixel separator directly under the avatar bar, across the full screen width.
		g.fillRect(0, tabBar.y + tabBar.height, screenWidth, 1);
	}

	public void onAction(Object sender, int index)
	{
		super.onAction(sender, index);
		if(sender == tabList)
		{
			if(((Button)tabList.getSelected()).enabled)
				GameCanvas2.instance.nextState = tabList.selectedIndex + 1;
			return;
		}
	}
}
