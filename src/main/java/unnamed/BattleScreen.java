/*
 * Shows the player's challenge screen: a header with wins, losses and win rate, and two tabs, one
 * listing current challenges and one listing challenge history. Each list is rebuilt from a server
 * page fetched through GameCanvas2, and its row indices map one to one onto the backing Vector
 * (battleList or historyVector). Page changes and the first history load show a loading indicator
 * and continue on a worker thread, which calls back through the static hooks at the bottom. Focus
 * is held by exactly one of tabMenu, movementList or historyList, and handleKey routes keys to
 * whichever holds it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class BattleScreen
	extends ButtonScreen
{

	// Pagination state used while loading more battle
	// and history data.
	private static int battlePage = 1;
	private static int battlePageSize = 10;
	/**
	 * Holds GameCanvas2.totalPages after each load and is passed to the pager as its page count.
	 */
	private static int battlePageCount;
	/**
	 * Holds the current page number the server reported, and is passed to the pager with
	 * battlePageCount.
	 */
	private static int battleCurrentPage;
	private static int historyPage = 1;
	private static int historyPageSize = 10;
	private static int historyPageCount;
	private static int historyCurrentPage;
	private String wins;
	private String losses;
	private String winRate;
	public Menu movementList;
	public Menu historyList;
	private Vector battleList;
	private Vector historyVector;
	private ImageItem menuBar;
	private Menu tabMenu;
	private int contentY;

	public BattleScreen()
	{
		// Defaults are replaced straight away by elements 0, 1 and 2 of the challenger summary
		// array.
		wins = "0";
		losses = "0";
		winRate = "0";
		final String[] challenger = GameCanvas2.getUserChallenger();
		wins = challenger[0];
		losses = challenger[1];
		winRate = challenger[2];
		// Must run before buildMovementList, which reads battleList.
		loadBattleList();
		font = AppFonts.defaultFont;
		// contentY is a running vertical cursor: it starts at y, then grows by the header
		// height and the 25-pixel tab row, so both lists start just below the tabs.
		contentY = y;
		menuBar = new HighlightPanel(contentY, width);
		add(menuBar);
		menuBar.setIcon(Painter.loadImage(GameCanvas2.iconPath));
		final Pane layoutItem = new Pane();
		layoutItem.font = AppFonts.defaultFont;
		layoutItem.spacing = 5;
		layoutItem.addText(GameCanvas2.userAgent, 4158986);
		layoutItem.addText((new StringBuffer("\u80DC:")).append(wins).toString(), 0);
		layoutItem.addText((new StringBuffer("\u8D1F:")).append(losses).toString(), 0);
		layoutItem.addText((new StringBuffer("\u80DC\u7387:")).append(winRate).toString(), 0);
		menuBar.layoutWith(layoutItem);
		contentY += menuBar.height;
		// The 25 passed here is the tab row height that is added to contentY below.
		tabMenu = addTabs("\u6311\u6218\u52A8\u6001", "\u6311\u6218\u5386\u53F2", 25, contentY);
		tabMenu.listener = this;
		tabMenu.focused = false;
		contentY += 25;
		buildMovementList();
		add(movementList);
		// Starts with the challenge list focused, not the tab menu or the header pane.
		movementList.select(0);
		menuBar.info.focused = false;
		movementList.focused = true;
	}

	/**
	 * Builds one row per challenge in battleList, so row i always matches battleList element i.
	 * The rows are followed by a pager row, or by a single placeholder when the page is empty. The
	 * list height is what is left of height below contentY.
	 */
	private void buildMovementList()
	{
		movementList = new ListMenu();
		movementList.setWidth(screenWidth);
		movementList.scrollBar = false;
		movementList.setBounds(0, contentY, width, height - (contentY - y));
		int k = battleList.size();
		for(int i = 0; i < k; i++)
		{
			final ChallengerInfo challenger = (ChallengerInfo)battleList.elementAt(i);
			final MessageItem messageItem = new MessageItem();
			messageItem.width = movementList.itemWidth;
			final Pane pane = new Pane();
			// Margin scales with the screen, e.g. a 240-pixel screen gives 240 / 40 = 6.
			pane.margin = (byte)(screenWidth / 40);
			pane.padding = 2;
			pane.spacing = 2;
			pane.font = AppFonts.defaultFont;
			pane.border = false;
			messageItem.layoutWith(pane);
			Painter.addWrapped(pane, challenger.content, pane.innerWidth, 0);
			final Component application;
			// Challenges owned by someone else get one action label and the user's own get the
			// other. Either way it becomes action 0, which onAction uses to start the challenge.
			if(!challenger.challengerUid.equals(GameCanvas2.currentUser.uid))
			{
				application = pane.addText("\u5E94\u6218", 4158986);
				pane.selectables.addElement(pane.items.lastElement());
			} else
			{
				application = pane.addText("\u7EE7\u7EED", 4158986);
				pane.selectables.addElement(pane.items.lastElement());
			}
			// The right-aligned label becomes action 1, which onAction uses to delete the
			// challenge.
			final Component cancel = pane.addRight("\u53D6\u6D88", 4158986);
			pane.selectables.addElement(pane.items.lastElement());
			// Places the first action 10 pixels to the left of the second, so both sit at the
			// right edge.
			application.x = (cancel.x - application.width) - 10;
			messageItem.layoutWith(pane);
			movementList.addItem(messageItem);
			messageItem.layoutWith(pane);
		}

		if(k == 0)
		{
			movementList.addItem(Painter.emptyHint(movementList.itemWidth, (byte)(screenWidth / 40)));
			return;
		} else
		{
			// The pager row comes last, which is why onAction treats the last row index as
			// paging.
			Painter.layoutMenu(movementList, screenWidth, battlePageCount, battleCurrentPage);
			return;
		}
	}

	/**
	 * Fetches the page battlePage of battlePageSize entries. It then copies battlePage back from
	 * the server's current page number, so a requested page that was out of range is replaced by
	 * the page actually returned.
	 */
	private void loadBattleList()
	{
		battleList = GameCanvas2.getChallengerList(battlePage, battlePageSize);
		battlePageCount = GameCanvas2.totalPages;
		battleCurrentPage = battlePage = GameCanvas2.currentPageNo;
	}

	/**
	 * Returns at once. The reload and rebuild continue on DismissThread while the loading
	 * indicator is shown.
	 */
	private void startPageLoad()
	{
		GameCanvas2.showLoading();
		(new DismissThread(this)).start();
	}

	private void startHistoryPageLoad()
	{
		GameCanvas2.showLoading();
		(new ReorderThread(this)).start();
	}

	public final void handleKey()
	{
		super.handleKey();
		// Tab menu focused: keys 2 and 5 go to the tab menu, and key 6 moves focus into the list
		// for the selected tab.
		if(tabMenu.focused)
		{
			switch(GameLoopCanvas.keyCode)
			{
			default:
				break;

			case Canvas.LEFT:
			case Canvas.RIGHT:
				tabMenu.handleKey();
				break;

			case Canvas.DOWN:
				if(tabMenu.selectedIndex == 0)
				{
					tabMenu.focused = false;
					movementList.focused = true;
					movementList.show();
				} else
				if(tabMenu.selectedIndex == 1)
				{
					tabMenu.focused = false;
					historyList.focused = true;
					historyList.show();
				}
				break;
			}
		} else
		if(movementList.focused)
		{
			// Key 1 on the first row hands focus back to the tab menu. It first clears the row's
			// highlight, which a MessageItem holds in its pane and an ActionButton in its own
			// flag.
			if(GameLoopCanvas.keyCode == Canvas.UP && movementList.selectedIndex == 0)
			{
				System.out.println("..............movementList.hasFocus");
				if(movementList.getSelected() instanceof MessageItem)
				{
					final MessageItem selectedRow = (MessageItem)movementList.getSelected();
					selectedRow.pane.focused = false;
					selectedRow.pane.select(-1);
				} else
				{
					((ActionButton)movementList.getSelected()).highlighted = false;
				}
				tabMenu.focused = true;
				movementList.focused = false;
				movementList.select(-1);
			} else
			{
				movementList.handleKey();
			}
		} else
		{
			if(historyList.focused)
			{
				if(GameLoopCanvas.keyCode == Canvas.UP && historyList.selectedIndex == 0)
				{
					tabMenu.focused = true;
					historyList.focused = false;
					historyList.selectedIndex = -1;
					historyList.updateSelection();
				} else
				{
					historyList.handleKey();
				}
			}
		}
		// Checked after the focus routing, whichever component has focus: 98 switches to screen 0
		// and 99 calls endGame.
		if(GameLoopCanvas.keyCode == 98)
			GameCanvas2.instance.nextState = 0;
		else
		if(GameLoopCanvas.keyCode == 99)
			GameCanvas2.endGame();
	}

	public final void onAction(final Object target, final int commandId)
	{
		super.onAction(target, commandId);
		if(target == tabMenu)
		{
			System.out.println("...menuAction...");
			if(tabMenu.selectedIndex == 0)
			{
				components.removeElement(historyList);
				components.addElement(movementList);
				movementList.focused = true;
				movementList.select(-1);
				historyList.focused = false;
				return;
			}
			if(tabMenu.selectedIndex == 1)
			{
				// The history tab loads lazily. On first selection the fetch runs on
				// FinishSetupThread and the tab stays as it is until that thread finishes.
				if(historyVector == null)
				{
					GameCanvas2.showLoading();
					(new FinishSetupThread(this)).start();
					return;
				}
				components.removeElement(movementList);
				components.addElement(historyList);
				movementList.focused = false;
				historyList.focused = true;
				historyList.listener = this;
				return;
			}
		} else
		if(target == movementList)
		{
			final Component currentRow = movementList.getSelected();
			// The last row is the pager. The label of its selected action chooses the direction:
			// the page number is decremented for the label matched here and incremented for any
			// other.
			if(movementList.selectedIndex == movementList.items.size() - 1)
			{
				final Component selectedItem = (Component)((MessageItem)currentRow).pane.selectables.elementAt(((MessageItem)currentRow).pane.selectedIndex);
				if(selectedItem.text.equals("\u4E0A\u4E00\u9875"))
				{
					System.out.println("...prePage");
					battlePage--;
					startPageLoad();
					return;
				}
				System.out.println("...nextPage");
				battlePage++;
				startPageLoad();
				return;
			}
			
			if(currentRow instanceof MessageItem)
			{
				final MessageItem selectedItem = (MessageItem)currentRow;
				// Valid because the rows and battleList share indices.
				final ChallengerInfo selectedChallenger = (ChallengerInfo)battleList.elementAt(movementList.selectedIndex);
				if(selectedItem.pane.selectedIndex == 0)
				{
					GameCanvas2.loginToken = selectedChallenger.challengerId;
					GameCanvas2.endGame();
					return;
				}
				if(selectedItem.pane.selectedIndex == 1)
				{
					// The item is removed from both battleList and the menu, so the two stay
					// aligned for later selections.
					GameCanvas2.deleteChallenger(selectedChallenger.challengerId);
					battleList.removeElementAt(movementList.selectedIndex);
					movementList.removeSelected();
					if(battleList.size() == 0)
					{
						// If the page is now empty, step back one page, but never below 1. Then
						// refetch and rebuild, e.g. emptying page 2 reloads page 1.
						if(battlePage > 1)
							battlePage--;
						loadBattleList();
						components.removeElement(movementList);
						buildMovementList();
						add(movementList);
						movementList.select(0);
						movementList.focused = true;
						return;
					}
				}
			}
		} else
		if(target == historyList)
		{
			final Component currentRow = historyList.getSelected();
			if(historyList.selectedIndex == historyList.items.size() - 1)
			{
				final Component selectedItem = (Component)((MessageItem)currentRow).pane.selectables.elementAt(((MessageItem)currentRow).pane.selectedIndex);
				if(selectedItem.text.equals("\u4E0A\u4E00\u9875"))
				{
					System.out.println("...prePage");
					historyPage--;
					startHistoryPageLoad();
					return;
				}
				System.out.println("...nextPage");
				historyPage++;
				startHistoryPageLoad();
			}
			return;
		}
	}

	/**
	 * Static hooks that reach the private loaders, so code outside this class, such as the worker
	 * threads, can drive a reload.
	 */
	static void refreshBattleList(final BattleScreen instance)
	{
		instance.loadBattleList();
	}

	static void refreshMovementList(final BattleScreen instance)
	{
		instance.buildMovementList();
	}

	/**
	 * Same page handling as loadBattleList, but for the history page.
	 */
	static void loadHistoryList(final BattleScreen instance)
	{
		instance.historyVector = GameCanvas2.getChallengerHistoryList(historyPage, historyPageSize);
		historyPageCount = GameCanvas2.totalPages;
		historyCurrentPage = historyPage = GameCanvas2.currentPageNo;
	}

	/**
	 * Builds history rows with description text only and no actions. It then adds a pager or an
	 * empty placeholder, as buildMovementList does.
	 */
	static void buildHistoryList(final BattleScreen instance)
	{
		instance.historyList = new ListMenu();
		instance.historyList.setWidth(instance.screenWidth);
		instance.historyList.scrollBar = false;
		instance.historyList.setBounds(0, instance.contentY, instance.width, instance.height - (instance.contentY - instance.y));
		int k = instance.historyVector.size();
		for(int i = 0; i < k; i++)
		{
			final ChallengerInfo challenger = (ChallengerInfo)instance.historyVector.elementAt(i);
			final MessageItem messageItem = new MessageItem();
			// Takes the item width from movementList, which the constructor always creates first.
			messageItem.width = instance.movementList.itemWidth;
			final Pane pane = new Pane();
			pane.margin = (byte)(instance.screenWidth / 40);
			pane.padding = 2;
			pane.spacing = 2;
			pane.font = AppFonts.defaultFont;
			pane.border = false;
			messageItem.layoutWith(pane);
			Painter.addWrapped(pane, challenger.content, pane.innerWidth, 0);
			messageItem.layoutWith(pane);
			instance.historyList.addItem(messageItem);
			messageItem.layoutWith(pane);
		}

		if(k == 0)
		{
			instance.historyList.addItem(Painter.emptyHint(instance.historyList.itemWidth, (byte)(instance.screenWidth / 40)));
			return;
		} else
		{
			Painter.layoutMenu(instance.historyList, instance.screenWidth, historyPageCount, historyCurrentPage);
			return;
		}
	}
}
