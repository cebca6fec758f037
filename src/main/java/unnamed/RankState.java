/*
 * Builds a two-tab achievement screen: a header showing the user agent string, a tab bar, the
 * user's own achievements (unlocked first, then locked), and a friend list showing each friend's
 * achievement count. The achievement split and the friend list are cached in static vectors;
 * friend data is fetched once by AchievementLoader, which calls buildFriendList and swaps the list
 * in. Picking a friend stores their id and name for FriendAchievePage and requests state 10.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class RankState extends ButtonScreen {
	
	public Menu myList;
	public Menu friendList;
	/**
	 * Static caches filled once and reused by later instances; null means not built yet.
	 */
	public static Vector unlockedAchievements;
	public static Vector lockedAchievements;
	public static Vector friendAchievements;
	private ImageItem headerItem;
	private Menu tabs;
	
	private Image starIcon = null;
	private Image lockIcon = null;
	private int layoutY;
	
	public RankState() {
		starIcon = Painter.loadImage("/res/star.png");
		lockIcon = Painter.loadImage("/res/lock-open.png");
		
		// The split runs only while either vector is null. Each achievement goes to one vector
		// according to its unlocked flag, and the fetched order is kept.
		if (lockedAchievements == null || unlockedAchievements == null) {
			final Vector all = GameCanvas2.getAchievementList();
			final int num = all.size();
			lockedAchievements = new Vector();
			unlockedAchievements = new Vector();
			for (int i = 0; i < num; i++) {
				final AchievementInfo a = (AchievementInfo) all.elementAt(i);
				if (!a.isUnlocked)
					lockedAchievements.addElement(a);
				else
					unlockedAchievements.addElement(a);
			}
		}
		
		font = AppFonts.normalFont;
		layoutY = y;
		headerItem = new HighlightRow(layoutY, width);
		add(headerItem);
		headerItem.setIcon(Painter.loadImage(GameCanvas2.iconPath));
		
		final Pane pane = new Pane();
		pane.font = AppFonts.titleFont;
		pane.lineSpacing = 20;			
		pane.addText(GameCanvas2.userAgent, 4158986);
		headerItem.layoutWith(pane);
			
		//tab
		layoutY += headerItem.height;
		// The tab bar takes 24 px plus a 1 px gap, matching the 25 added to layoutY below.
		tabs = addTabs("我的成就", "好友成就", 24 + 1, layoutY);
		tabs.listener = this;
		tabs.focused = false;		
		layoutY += 24 + 1;
		
		// The own-achievements list starts with focus and the tabs without it.
		buildMyList();
		add(myList);			
		myList.focused = true;
		myList.show();
	}
	
	/**
	 * Unlocked rows show the title, a star with the points, the wrapped description, and an icon
	 * with the formatted timestamp. Locked rows show only the title and description.
	 */
	private void buildMyList() {
		myList = new Menu();
		myList.setWidth(screenWidth);
		myList.focused = false;
		myList.setBounds(0, layoutY, width, height - (layoutY - y));
		final int num = unlockedAchievements.size();
		for (int i = 0; i < num; i++) {
			final AchievementInfo a = (AchievementInfo) unlockedAchievements.elementAt(i);
			final ImageItem item = new ImageItem();
			item.highlighted = true;
			item.setIcon(AvatarItem.achieveIcon);
			item.width = myList.itemWidth;	
			
			final Pane pane = new Pane();
			pane.margin = (byte)(screenWidth / 40);
			pane.spacing = 2;
			pane.lineSpacing = 2;
			pane.font = AppFonts.normalFont;		
			pane.fitContent = false;
			item.layoutWith(pane);
			// addText returns the added element, so its font can be overridden in place to the
			// small font.
			pane.addText(a.title, 0).font = AppFonts.smallFont;
			pane.addItem(new SpriteImage(0, starIcon));
			pane.addLabel(a.feint + "", 0, AppFonts.smallFont);
			Painter.addWrapped(pane, a.description, pane.innerWidth, 0);
			pane.addItem(new SpriteImage(0, lockIcon));
			pane.addLabel(Painter.formatTime(a.unlockDate), 0, AppFonts.smallFont);
			// The inner pane is left unfocused with selection 0, so the row takes input rather
			// than its text elements.
			pane.focused = false;
			pane.select(0);
			item.layoutWith(pane);
			myList.addItem(item);
			item.layoutWith(pane);
		}
		final int num2 = lockedAchievements.size();
		for (int i = 0; i < num2; i++) {
			final AchievementInfo a = (AchievementInfo) lockedAchievements.elementAt(i);
			final ImageItem item = new ImageItem();
			item.highlighted = true;
			item.setIcon(AvatarItem.lockIcon);
			item.width = myList.itemWidth;
			
			final Pane pane = new Pane();
			pane.margin = (byte)(screenWidth / 40);
			pane.spacing = 2;
			pane.lineSpacing = 2;
			pane.font = AppFonts.normalFont;			
			pane.fitContent = false;
			item.layoutWith(pane);
			pane.addText(a.title, 0).font = AppFonts.smallFont;
			Painter.addWrapped(pane, a.description, pane.innerWidth, 0);
			
			item.layoutWith(pane);
			myList.addItem(item);
			item.layoutWith(pane);	
			pane.focused = false;
			pane.select(0);
		}		
	}
	
	/**
	 * Package-private because AchievementLoader calls it; friendAchievements must be non-null. A
	 * new menu is created on every call.
	 */
	void buildFriendList() {
		friendList = new Menu();
		friendList.listener = this;
		friendList.setWidth(screenWidth);
		friendList.focused = false;
		friendList.setBounds(0, layoutY, width, height - (layoutY - y));
		final int num = friendAchievements.size();
		System.out.println("..........num:" + num);
		for (int i = 0; i < num; i++) {
			final Profile p = (Profile) friendAchievements.elementAt(i);
			final ImageItem item = new ImageItem();
			item.highlighted = true;
			item.setIcon(AvatarItem.achieveIcon);
			item.width = friendList.itemWidth;	
			
			final Pane pane = new Pane();
			pane.margin = (byte)(screenWidth / 40);
			pane.spacing = 2;
			pane.lineSpacing = 2;
			pane.font = AppFonts.normalFont;		
			pane.fitContent = false;
			item.layoutWith(pane);
			pane.addText(p.name, 0).font = AppFonts.smallFont;
			System.out.println(p.name);
			pane.addItem(new SpriteImage(0, starIcon));
			pane.addLabel(p.feint + "", 0, AppFonts.smallFont);
			item.layoutWith(pane);
			friendList.addItem(item);
			item.layoutWith(pane);	
			pane.focused = false;
			pane.select(0);
		}
		// With no friends, a single hint item is shown instead of rows.
		if (num == 0)
			friendList.addItem(Painter.emptyHint(friendList.itemWidth, (byte)(screenWidth / 40)));		
	}
	
	public final void onAction(Object sender, int event) {
		super.onAction(sender, event);
		if (sender == tabs) {
			if (tabs.selectedIndex == 0) {
				components.removeElement(friendList);
		        components.addElement(myList);	
		        friendList.focused = false;
		        myList.focused = true;
			}
			else {
				// On the first visit the data is fetched on a thread; after that the list is
				// rebuilt synchronously and swapped in.
				if (friendAchievements == null) {
					GameCanvas2.showLoading();
					(new AchievementLoader(this)).start();
				}
				else {
					buildFriendList();
					components.removeElement(myList);
					components.addElement(friendList);
					friendList.focused = true;
					myList.focused = false;
					friendList.listener = this;
					friendList.show();						
				}					
			}
			// After any tab action the tab bar loses focus, so later keys go to the list.
			tabs.focused = false;			
		}
		else if (sender == friendList) {
			System.out.println("......1");
			// The selected row index maps directly to friendAchievements; the friend's id and name
			// go into FriendAchievePage's static fields before state 10 is requested.
			final Profile user = (Profile) friendAchievements.elementAt(friendList.selectedIndex);
			FriendAchievePage.friendId = user.uid;
			FriendAchievePage.friendName = user.name;
			System.out.println("......user");
			GameCanvas2.instance.nextState = 10;
		}
	}
	
	public final void handleKey() {
		super.handleKey();
		// LEFT and RIGHT always go to the tabs, whatever has focus; the key is then also forwarded
		// every frame to the list of the selected tab.
		if (GameLoopCanvas.keyCode == Canvas.RIGHT || GameLoopCanvas.keyCode == Canvas.LEFT) {
			tabs.focused = true;
			tabs.handleKey();
		}
		if (tabs.selectedIndex == 0) {
			myList.handleKey();
		}
		else if (friendList != null) {
			friendList.handleKey();
		}
		// Key code 98 requests state 0 and 99 ends the game.
		if (GameLoopCanvas.keyCode == 98) {			
			GameCanvas2.instance.nextState = 0;
		}
		else if (GameLoopCanvas.keyCode == 99) {
			GameCanvas2.endGame();	
		}
	}		
}//end of RankState
