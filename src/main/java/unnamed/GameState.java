/*
 * Builds a two-tab leaderboard screen: a header showing the user agent string and, when available,
 * the current user's score and overall rank, then a tab bar that switches between an overall
 * ranking list and a friend ranking list. Rank data is kept in static fields, so pages already
 * fetched are reused when the screen is rebuilt. The overall ranking is fetched synchronously in
 * the constructor, while friend data and page changes are fetched by loader threads that call back
 * through the static refresh helpers. handleKey sends key presses to whichever of the tabs or lists
 * has focus, and onAction handles tab switches, paging buttons and row selection.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class GameState extends ButtonScreen {
	
	/**
	 * Requested page numbers; after each fetch they are overwritten with the page number the
	 * server reports back.
	 */
	private static int friendPage = 1;
	private static int friendPageSize = 10;
	/**
	 * Receive totalPages and currentPageNo after a friend fetch and are passed to
	 * Painter.layoutMenu when the friend list is laid out.
	 */
	private static int friendPageCount;
	private static int friendCurrentPage;	
	private static int topPage = 1;
	private static int topPageSize = 10;
	private static int topPageCount;
	private static int topCurrentPage;
	/**
	 * Static caches shared by every instance; null means not fetched yet.
	 */
	public static Vector friendRanks;
	public static Vector topRanks;
	public Menu topList;
	public Menu friendList;
	private Menu tabs;
	private ImageItem headerItem;
	/**
	 * Set only when the first entry of the overall ranking belongs to the current user; otherwise
	 * it stays null and the header shows no score lines.
	 */
	public static Profile myRank;
	/**
	 * Running vertical cursor: it starts at y and moves past the header and the 25 px tab bar,
	 * and each list then gets the remaining height.
	 */
	private int layoutY = 0;
	
	public GameState() {
		// Must run before the header and list are built, because the header reads myRank and
		// buildTopList reads topRanks.
		loadRankData();
		font = AppFonts.normalFont;
		layoutY = y;
		headerItem = new HighlightItem(layoutY, width);
		add(headerItem);
		headerItem.setIcon(Painter.loadImage(GameCanvas2.iconPath));
		
		final Pane pane = new Pane();
		pane.font = AppFonts.normalFont;
		pane.lineSpacing = 2;			
		pane.addText(GameCanvas2.userAgent, 4158986);
		
		if (myRank != null) {
			pane.addText("分数:" + myRank.score, 0);
			pane.addText("总排行:" + myRank.rank, 0);						
		}
		
		headerItem.layoutWith(pane);
			
		//tab
		layoutY += headerItem.height;
		// The tab bar is 24 px tall plus a 1 px gap, and the same 25 is added to layoutY below so
		// the list starts directly under it.
		tabs = addTabs("总排名", "好友排名", 24 + 1, layoutY);
		tabs.listener = this;
		tabs.focused = false;		
		layoutY += 24 + 1;			
		
		// The list starts with focus rather than the tabs; pressing UP on its first row moves
		// focus up to the tabs.
		buildTopList();
		add(topList);
		topList.listener = this;		
		topList.focused = true;
		topList.show();
	}
	
	/**
	 * Creates a new menu on every call from the cached friendRanks, which must be non-null; the
	 * caller still has to swap it into children.
	 */
	private void buildFriendList() {
		friendList = new ListMenu();
		friendList.setWidth(screenWidth);
		friendList.circular = true;
		friendList.focused = false;
		friendList.listener = this;	
		friendList.setBounds(0, layoutY, width, height - (layoutY - y));
		final int size = friendRanks.size();
		for (int i = 0; i < size; i++) {
			final Profile user = (Profile) friendRanks.elementAt(i);
			final ImageItem item = new ImageItem();
			item.highlighted = true;
			item.width = friendList.itemWidth;			
			item.setIcon(AvatarItem.smallHeadImage);
			final Pane pane = new Pane();
			pane.margin = (byte)(screenWidth / 12);
			pane.spacing = 2;
			pane.lineSpacing = 2;
			pane.font = AppFonts.normalFont;			
			pane.fitContent = false;
			// Layout runs once before the text is added so the pane is sized against the item,
			// again after the text is added, and again after the item joins the menu.
			item.layoutWith(pane);			
			pane.addText(user.name, 0);
			pane.addLine("排名:" + user.rank, 0);
			pane.addText("最高分:" + user.score, 0);
			pane.addText("发起挑战", 4158986);
			// Only the final "发起挑战" text is registered as focusable inside the row.
			pane.selectables.addElement(pane.items.lastElement());
			item.layoutWith(pane);
			friendList.addItem(item);
			item.layoutWith(pane);
		}
		
		// With no rows, a single hint item replaces the paging layout; layoutMenu runs only when
		// rows exist.
		if (size == 0) {
			friendList.addItem(Painter.emptyHint(friendList.itemWidth, (byte)(screenWidth / 40)));					
		}
		else {
			Painter.layoutMenu(friendList, screenWidth, friendPageCount, friendCurrentPage);
		}		
	}	
	
	private void buildTopList() {
		topList = new ListMenu();
		topList.setWidth(screenWidth);
		topList.circular = true;
		topList.focused = false;
		topList.listener = this;	
		topList.setBounds(0, layoutY, width, height - (layoutY - y));
		final int size = topRanks.size();
		for (int i = 0; i < size; i++) {
			final Profile user = (Profile) topRanks.elementAt(i);
			final ImageItem item = new ImageItem();
			item.highlighted = true;
			item.width = topList.itemWidth;			
			item.setIcon(AvatarItem.smallHeadImage);
			final Pane pane = new Pane();
			pane.margin = (byte)(screenWidth / 12);
			pane.spacing = 2;
			pane.lineSpacing = 2;
			pane.font = AppFonts.normalFont;
			pane.fitContent = false;
			item.layoutWith(pane);
			// A blank or missing nickname is replaced with "游客" plus the row index (the third row
			// becomes 游客2). This writes to the shared Profile, so the change persists in topRanks.
			if (user.name == null || user.name.length() == 0)
				user.name = "游客"+i;
			pane.addText(user.name, 0);
			pane.addLine("排名:" + user.rank, 0);
			pane.addText("最高分:" + user.score, 0);
			pane.addText("发起挑战", 4158986);
			pane.selectables.addElement(pane.items.lastElement());
			
			item.layoutWith(pane);
			topList.addItem(item);
			item.layoutWith(pane);
		}
		
		if (size == 0) {
			topList.addItem(Painter.emptyHint(topList.itemWidth, (byte)(screenWidth / 40)));			
		}
		else {
			Painter.layoutMenu(topList, screenWidth, topPageCount, topCurrentPage);	
		}	
	}
		
	/**
	 * Fetches only while topRanks or myRank is null. If the current user is not the first entry,
	 * myRank stays null and the fetch repeats on later calls.
	 */
	private static void loadRankData() {
		if (topRanks == null || myRank == null) {
			topRanks = GameCanvas2.getHighScores(topPage, topPageSize);
			topPageCount = GameCanvas2.totalPages;
			// Chained assignment: both topPage and topCurrentPage take the server's current page
			// number.
			topPage = topCurrentPage = GameCanvas2.currentPageNo;			
			if (topRanks.size() > 0) {
				Profile first = (Profile) topRanks.elementAt(0);
				// The current user's own entry is taken off the list and kept in myRank for the
				// header, so the list shows other players only.
				if (first.uid.equals(GameCanvas2.currentUser.uid)) {
					myRank = first;
					topRanks.removeElementAt(0);
				}
			}	
		}
	}
	
	public final void onAction(Object sender, int event) {
		super.onAction(sender, event);
		if (sender == tabs) {
			System.out.println("tab...");
			if (tabs.selectedIndex == 0) {
				if (friendList != null)
					components.removeElement(friendList);
		        components.addElement(topList);	
		        if (friendList != null)
		        	friendList.focused = false;
		        topList.focused = true;
		        topList.select(-1);
			}
			else {
				// Friend data not fetched yet: show the loading indicator, start the loader thread
				// and return without switching lists here.
				if (friendRanks == null) {
					GameCanvas2.showLoading();
					(new FriendRankLoader(this)).start();
					return;
				}
				// The friend list is rebuilt from the cache every time its tab is chosen.
				buildFriendList();
				components.removeElement(topList);
				components.addElement(friendList);
				friendList.focused = true;
		        topList.focused = false;
		        friendList.select(-1);				
			}
		}
		else if (sender == friendList) {
			final Component c = friendList.getSelected(); 
			// The last row is treated as the paging row. The focused button's text decides the
			// direction: "上一页" goes back a page and any other button goes forward. The page number
			// is changed before the loader thread starts.
			if (friendList.selectedIndex == friendList.items.size() - 1) {
				final MessageItem item = (MessageItem) c;
				final Component button = (Component) item.pane.selectables.elementAt(item.pane.selectedIndex);
				if (button.text.equals("上一页")) {
					System.out.println("...prePage friends");
					friendPage--;
					loadFriendPage();
				}
				else {
					System.out.println("...nextPage friends");
					friendPage++;	
					loadFriendPage();	
				}					
				return;				
			}
			// Only avatar rows start a challenge. The row index is used directly as the index into
			// friendRanks, the user id goes into DurationScreen.message, and state 32 is requested.
			if (c instanceof ImageItem) {
				Profile user = (Profile) friendRanks.elementAt(friendList.selectedIndex);
				DurationScreen.message = user.uid;
				GameCanvas2.instance.nextState = 32;
			}
		}
		else if (sender == topList) {
			final Component c = topList.getSelected(); 
			if (topList.selectedIndex == topList.items.size() - 1) {
				final MessageItem item = (MessageItem) c;
				final Component button = (Component) item.pane.selectables.elementAt(item.pane.selectedIndex);
				if (button.text.equals("上一页")) {
					System.out.println("...prePage top10");
					topPage--;
					loadTopPage();
				}
				else {
					System.out.println("...nextPage top10");
					topPage++;
					loadTopPage();	
				}								
				return;				
			}			
			if (c instanceof ImageItem) {
				Profile user = (Profile) topRanks.elementAt(topList.selectedIndex);	
				DurationScreen.message = user.uid;
				GameCanvas2.instance.nextState = 32;
			}
		}					
	}
	
	/**
	 * Shows the loading indicator and runs the page fetch on its own thread, so the update loop is
	 * not blocked while it waits.
	 */
	private void loadTopPage() {
		GameCanvas2.showLoading();
		(new TopRankPageLoader(this)).start();
	}
	
	private void loadFriendPage() {
		GameCanvas2.showLoading();
		friendRanks = null;
		(new SwitchThread(this)).start();
	}
	
	public final void handleKey() {
		super.handleKey();
		// Focus state machine: while the tabs have focus, LEFT and RIGHT change the tab and DOWN
		// hands focus to the list that matches the selected tab.
		if (tabs.focused) {
			switch (GameLoopCanvas.keyCode) {
			case Canvas.LEFT:
			case Canvas.RIGHT:
				tabs.handleKey();	
				break;
				
			case Canvas.DOWN:
				if (tabs.selectedIndex == 0) {
					tabs.focused = false;
					topList.focused = true;
					topList.show();
				}
				else if (tabs.selectedIndex == 1) {
					tabs.focused = false;
					friendList.focused = true;
					friendList.show();
				}					
				break;
			}
		}
		else {
			if (topList.focused) {
				// UP on the first row returns focus to the tabs. The row's inner info pane is
				// unfocused and deselected first so no highlight stays on it.
				if (GameLoopCanvas.keyCode == Canvas.UP && topList.selectedIndex == 0) { 
					if (topList.getSelected() instanceof ImageItem) {
						final ImageItem item = (ImageItem) topList.getSelected();
						item.info.focused = false;
						item.info.select(-1);
					}
					tabs.focused = true;
					topList.focused = false;
					topList.select(-1);
				}
				else {
					topList.handleKey();
				}										
			}
			else {
				if (friendList.focused) {			
					if (GameLoopCanvas.keyCode == Canvas.UP && friendList.selectedIndex == 0) {
						System.out.println("..............friendList.hasFocus");
						if (friendList.getSelected() instanceof ImageItem) {
							final ImageItem item = (ImageItem) friendList.getSelected();
							item.info.focused = false;
							item.info.select(-1);
						}
						tabs.focused = true;
						friendList.focused = false;
						friendList.select(-1);
					}
					else {				
						friendList.handleKey();
					}
				}				
			}
		}		
		
		// Checked after navigation whatever has focus: key code 98 requests state 0 and 99 ends
		// the game.
		if (GameLoopCanvas.keyCode == 98) {			
			GameCanvas2.instance.nextState = 0;
		}
		else if (GameLoopCanvas.keyCode == 99) {
			GameCanvas2.endGame();
		} 		
	}//end of handleKey()
	
	/**
	 * Same fetch as loadRankData for friend ranks, but with no myRank; the current user's entry is
	 * simply dropped when it comes first.
	 */
	static void loadFriendRanks(GameState self) {
		if (friendRanks == null) {
			friendRanks = GameCanvas2.getFriendScores(friendPage, friendPageSize);
			friendPageCount = GameCanvas2.totalPages;
			friendPage = friendCurrentPage = GameCanvas2.currentPageNo;			
			if (friendRanks.size() > 0) {
				Profile first = (Profile) friendRanks.elementAt(0);
				if (first.uid.equals(GameCanvas2.currentUser.uid)) {
					friendRanks.removeElementAt(0);
				}
			}			
		}
	}
	
	/**
	 * Static entry points that let loader threads rebuild a list on the given screen instance.
	 */
	static void refreshFriendList(GameState self) {
		self.buildFriendList();
	}
	
	static void refreshTopList(GameState self) {
		self.buildTopList();
	}	
	
	static void ensureRankData() {
		loadRankData();
	}
	
}//end of GameState
