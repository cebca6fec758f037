/*
 * Shows the main hub: six module buttons in a three-column, two-row grid under an avatar bar.
 * Choosing an enabled button switches to the screen numbered one more than its index.
 */
package unnamed;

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
		tabBar = new AvatarItem(contentTop, contentWidth);
		add(tabBar);
		tabList = new Menu();
		tabList.showFrame = false;
		// Static, so a later build replaces the array that all instances share.
		tabButtons = new Button[6];
		for(int j = 0; j < tabButtons.length; j++)
		{
			tabButtons[j] = new Button(tabNames[j], AppFonts.defaultFont);
			tabButtons[j].height = 21;
			// A disabled button stays visible, but onCommand ignores it.
			tabButtons[j].enabled = GameCanvas2.modulesEnabled[j];
			tabList.append(tabButtons[j]);
		}

		int offSetY = ((Component) (tabBar)).y + tabBar.height;
		offSetY++;
		// tabX is in fact the vertical offset of the grid, just below the bar and its 1-pixel
		// separator.
		int tabX = offSetY;
		// Removes 9-pixel side margins and two 12-pixel gaps, e.g. 240 → (240 - 42) / 3 = 66,
		// putting columns at x 9, 87 and 165.
		int columnWidth = ((screenWidth - 9 - 9) - 12) - 12;
		columnWidth /= 3;
		int rowHeight = 4;
		for(int i = 0; i < tabButtons.length; i++)
		{
			Button button = tabButtons[i];
			int columnIndex = i % 3;
			button.x = 9 + columnIndex * (columnWidth + 12);
			button.width = columnWidth;
			// From the fourth button on, rowHeight moves down one row: 4 + 4 + 21 = 29.
			if(i == 3)
				rowHeight += 4 + tabButtons[2].height;
			button.y = rowHeight;
		}

		// Total height is the second row's top plus one more row, e.g. 29 + 25 = 54.
		int cardHeight = rowHeight + (4 + tabButtons[2].height);
		tabList.setBounds(0, tabX, screenWidth, cardHeight);
		tabList.contentHeight = cardHeight;
		tabList.select(0);
		add(tabList);
	}

	public final void paint(Graphics g)
	{
		super.paint(g);
		g.setFont(AppFonts.defaultFont);
		g.setColor(11908533);
		// Draws the 1-pixel separator directly under the avatar bar, across the full screen width.
		g.fillRect(0, ((Component) (tabBar)).y + tabBar.height, screenWidth, 1);
	}

	public void onCommand(Object destination, int messageType)
	{
		super.onCommand(destination, messageType);
		if(destination == tabList)
		{
			if(((Button)tabList.current).enabled)
				((PlayerState) GameCanvas2.instance).nextScreen = tabList.selectedIndex + 1;
			return;
		}
	}
}
