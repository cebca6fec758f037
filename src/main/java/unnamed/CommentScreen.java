/*
 * Shows the friend screen: a header with the user's name, buttons to add friends and to open
 * requests, a search row, and a paged friend list. Friends come one page at a time into the static
 * friends Vector. A search filters only that page, and showFriends builds a new result list each
 * time, recording in shownFriends which Vector the rows index. Keyboard focus moves along a fixed
 * chain: header, add-friend, request, search field, search button, result list. handleKey keeps
 * exactly one of these active.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class CommentScreen
	extends ButtonScreen
{

	private static int friendPage = 1;
	private static int friendPageSize = 10;
	/**
	 * Holds GameCanvas2.totalPages and is passed to the pager as the page count.
	 */
	private static int friendPageCount;
	/**
	 * Holds the current page number from the server, for the pager.
	 */
	private static int friendCurrentPage;
	public Menu searchResults;
	/**
	 * Static, so worker threads and later screens see the most recently loaded page.
	 */
	public static Vector friends;
	public ImageItem header;
	public Button addFriendButton;
	public LabelledField searchField;
	public Button searchButton;
	private Button requestButton;
	private int contentY;
	// Friends currently listed in searchResults, in row order.
	private Vector shownFriends;
	/**
	 * Set just before the delete confirmation opens, so the confirmation can tell which friend to
	 * remove.
	 */
	public static Profile selectedFriend = null;

	public CommentScreen()
	{
		// Runs before showFriends, which reads friends.
		loadFriends();
		font = AppFonts.defaultFont;
		contentY = y;
		header = new TitleBar(contentY, width);
		add(header);
		header.setIcon(Painter.loadImage(GameCanvas2.iconPath));
		buildHeader();
		contentY += header.height;
		// Lays the two buttons out as screen thirds, e.g. 240 wide: each is 80 wide, the first at
		// x 26 and the second at 26 + 26 + 80 = 132.
		final int spacing = screenWidth / 3;
		final int inset = spacing / 3;
		contentY += 4;
		addFriendButton = new Button("\u6DFB\u52A0\u597D\u53CB", AppFonts.defaultFont, screenWidth / 3);
		addFriendButton.x = inset;
		addFriendButton.y = contentY;
		addFriendButton.height = 21;
		addFriendButton.highlighted = false;
		add(addFriendButton);
		requestButton = new Button("\u8BF7\u6C42\u5217\u8868", AppFonts.defaultFont, screenWidth / 3);
		requestButton.x = inset + addFriendButton.x + addFriendButton.width;
		requestButton.y = contentY;
		requestButton.height = 21;
		requestButton.highlighted = false;
		add(requestButton);
		contentY = addFriendButton.y + addFriendButton.height;
		contentY += 4;
		final Component titleLabel = addTitle("\u6211\u7684\u597D\u53CB", 25, contentY, 6);
		searchButton = Button.createSized("\u67E5\u627E", AppFonts.defaultFont);
		searchButton.height = 21;
		// Centers a 21-pixel control inside the 25-pixel row: (25 - 21) >> 1 = 2, since the
		// subtraction binds before the shift.
		searchButton.y = contentY + (25 - searchButton.height >> 1);
		searchButton.x = (screenWidth - 6) - searchButton.width;
		add(searchButton);
		// The search field fills the gap from 6 pixels past the section label up to the
		// right-aligned search button.
		final int valueX = 6 + AppFonts.defaultFont.stringWidth(titleLabel.text) + titleLabel.x + 6;
		final int valueWidth = searchButton.x - valueX;
		searchField = new LabelledField(null, AppFonts.defaultFont, valueWidth);
		searchField.x = valueX;
		searchField.valueX = 0;
		searchField.valueWidth = searchField.width;
		searchField.height = 21;
		searchField.y = contentY + (25 - searchButton.height >> 1);
		add(searchField);
		contentY += 25;
		showFriends(friends);
	}

	/**
	 * Fills the header pane with the user's name and a second label placed flush to its right. The
	 * second label is added by hand to both items and actions, which makes it the pane's only
	 * action.
	 */
	public final void buildHeader()
	{
		final Pane pane = new Pane();
		pane.font = AppFonts.defaultFont;
		pane.spacing = 20;
		final Component nameLabel = pane.addText(GameCanvas2.currentUser.name, 4158986);
		final Component modifyButton = new Component(4158986, "(\u4FEE\u6539)");
		modifyButton.x = nameLabel.x + nameLabel.width;
		modifyButton.y = nameLabel.y;
		modifyButton.height = nameLabel.height;
		modifyButton.width = pane.font.stringWidth("(\u4FEE\u6539)");
		pane.items.addElement(modifyButton);
		pane.selectables.addElement(modifyButton);
		pane.focused = false;
		pane.layout();
		header.layoutWith(pane);
	}

	/**
	 * Fetches the page friendPage and then adopts the page number the server reports. It updates
	 * the statics, so the currently shown list is not changed.
	 */
	private static void loadFriends()
	{
		friends = GameCanvas2.getFriendList(friendPage, friendPageSize);
		friendPageCount = GameCanvas2.totalPages;
		friendCurrentPage = friendPage = GameCanvas2.currentPageNo;
	}


	public final void handleKey()
	{
		super.handleKey();
		// Screen-level keys 98 and 99 are handled first. Focus routing still runs afterwards.
		if(GameLoopCanvas.keyCode == 98)
		{
			GameCanvas2.instance.nextState = 0;
		} else
		if(GameLoopCanvas.keyCode == 99)
			GameCanvas2.endGame();
		if(header.info.focused)
		{
			// With the header focused, action 6 moves down to the add-friend button and action 8
			// opens the input box in mode 1.
			if(GameLoopCanvas.keyCode == Canvas.DOWN)
			{
				header.info.focused = false;
				addFriendButton.highlighted = true;
				return;
			}
			if(GameLoopCanvas.keyCode == Canvas.FIRE)
				GameCanvas2.getInputBox().setState((byte)1);
		} else
		{
			if(addFriendButton.highlighted)
			{
				switch(GameLoopCanvas.keyCode)
				{
				default:
					break;

				case Canvas.UP:
					header.info.focused = true;
					header.info.select(0);
					searchResults.focused = false;
					addFriendButton.highlighted = false;
					break;

				case Canvas.RIGHT:
					addFriendButton.highlighted = false;
					requestButton.highlighted = true;
					break;

				case Canvas.DOWN:
					addFriendButton.highlighted = false;
					searchField.highlighted = true;
					break;

				case Canvas.FIRE:
					addFriendButton.handleKey();
					break;
				}
				return;
			}
			if(requestButton.highlighted)
			{
				switch(GameLoopCanvas.keyCode)
				{
				default:
					break;

				case Canvas.UP:
					header.info.focused = true;
					header.info.select(0);
					searchResults.focused = false;
					requestButton.highlighted = false;
					break;

				case Canvas.LEFT:
					addFriendButton.highlighted = true;
					requestButton.highlighted = false;
					break;

				case Canvas.DOWN:
					requestButton.highlighted = false;
					searchField.highlighted = true;
					break;

				case Canvas.FIRE:
					requestButton.handleKey();
					break;
				}
				return;
			}
			if(searchField.highlighted)
			{
				switch(GameLoopCanvas.keyCode)
				{
				default:
					break;

				case Canvas.UP:
					addFriendButton.highlighted = true;
					searchField.highlighted = false;
					break;

				case Canvas.RIGHT:
					searchField.highlighted = false;
					searchButton.highlighted = true;
					break;

				case Canvas.DOWN:
					// Enters the result list only when it has rows.
					if(searchResults.items.size() > 0)
					{
						searchField.highlighted = false;
						searchResults.focused = true;
						searchResults.select(0);
					}
					break;

				case Canvas.FIRE:
					searchField.handleKey();
					break;
				}
				return;
			}
			if(searchButton.highlighted)
			{
				switch(GameLoopCanvas.keyCode)
				{
				default:
					break;

				case Canvas.UP:
					addFriendButton.highlighted = true;
					searchButton.highlighted = false;
					break;

				case Canvas.LEFT:
					searchField.highlighted = true;
					searchButton.highlighted = false;
					break;

				case Canvas.DOWN:
					if(searchResults.items.size() > 0)
					{
						searchButton.highlighted = false;
						searchResults.focused = true;
						searchResults.select(0);
					}
					break;

				case Canvas.FIRE:
					searchButton.handleKey();
					break;
				}
				return;
			}
			if(searchResults.focused)
			{
				// UP on the first row (or in a list with no selectable row) leaves the list.
				if(GameLoopCanvas.keyCode == Canvas.UP && searchResults.selectedIndex <= 0)
					searchResults.focused = false;
				else
					searchResults.handleKey();
				// If the list gave up focus during its own update, the highlight returns to the
				// search field.
				if(!searchResults.focused)
					searchField.highlighted = true;
				return;
			}
		}
	}


	public final void onAction(final Object target, final int commandId)
	{
		super.onAction(target, commandId);
		if(target == addFriendButton)
		{
			GameCanvas2.instance.nextState = 7;
			return;
		}
		if(target == searchButton)
		{
			// Case-sensitive substring match on names within the loaded page only. An empty or
			// all-space query shows the whole page again.
			String query = searchField.text != null ? searchField.text.trim() : "";
			final Vector filteredFriends = new Vector();
			final Vector matchingFriends;
			if(query != null && !"".equals(query))
			{
				for(int i = 0; i < friends.size(); i++)
				{
					final Profile profile = (Profile)friends.elementAt(i);
					if(profile.name.indexOf(query) >= 0)
						filteredFriends.addElement(profile);
				}

				matchingFriends = filteredFriends;
			} else
			{
				matchingFriends = friends;
			}
			// The old result list must be removed before showFriends adds a new one, or both would
			// be drawn.
			removeResults();
			showFriends(matchingFriends);
			return;
		}
		if(target == searchResults)
		{
			if(searchResults.getSelected() instanceof ImageItem)
			{
				if(((ImageItem)searchResults.getSelected()).info.selectedIndex == 0)
				{
					// Uses shownFriends rather than friends, because after a search row indices
					// refer to the filtered Vector. Action 0 on a friend row opens screen 9 with
					// that friend as the reply target.
					ListScreen.replyTarget = (Profile)shownFriends.elementAt(searchResults.selectedIndex);
					GameCanvas2.instance.nextState = 9;
					return;
				}
				selectedFriend = (Profile)shownFriends.elementAt(searchResults.selectedIndex);
				// Any other action on a friend row installs a delete confirmation in screens[1]
				// and leaves selectedFriend set for it.
				final DeleteItemListener deleteListener = new DeleteItemListener(this);
				deleteListener.setMessage("\u786E\u8BA4\u5220\u9664?");
				GameCanvas2.screens[1] = deleteListener;
				return;
			}
			// Rows that are not ImageItem are the pager row. The label of its selected action
			// picks the page direction, as BattleScreen does.
			final MessageItem pagingRow = (MessageItem)searchResults.getSelected();
			final Component selectedItem = (Component)pagingRow.pane.selectables.elementAt(pagingRow.pane.selectedIndex);
			if(selectedItem.text.equals("\u4E0A\u4E00\u9875"))
			{
				friendPage--;
				loadFriendPage();
				return;
			}
			friendPage++;
			loadFriendPage();
			return;
		}
		if(target == searchField)
		{
			GameCanvas2.getInputBox().setState((byte)2);
			return;
		}
		if(target == requestButton)
			GameCanvas2.instance.nextState = 51;
	}

	private void loadFriendPage()
	{
		GameCanvas2.showLoading();
		(new LoadThread(this)).start();
	}

	/**
	 * Adds a new ListMenu each call, with one icon row per friend. Each row has action 0 to send a
	 * message and action 1 to delete. A pager or placeholder row comes last. Highlight is reset to
	 * the add-friend button.
	 */
	public final void showFriends(final Vector matchingFriends)
	{
		shownFriends = matchingFriends;
		searchResults = new ListMenu();
		searchResults.setWidth(screenWidth);
		searchResults.scrollBar = true;
		searchResults.focused = false;
		add(searchResults);
		for(int i = 0; i < matchingFriends.size(); i++)
		{
			final Profile profile = (Profile)matchingFriends.elementAt(i);
			final ImageItem friendItem = new ImageItem();
			friendItem.highlighted = true;
			friendItem.width = searchResults.itemWidth;
			friendItem.setIcon(AvatarItem.smallHeadImage);
			final Pane pane = new Pane();
			pane.margin = (byte)(screenWidth / 12);
			pane.padding = 2;
			pane.spacing = 2;
			pane.font = AppFonts.defaultFont;
			pane.border = false;
			friendItem.layoutWith(pane);
			pane.addText(profile.name, 0);
			final Component chatButton = pane.addText("\u53D1\u4FE1\u606F", 4158986);
			pane.selectables.addElement(chatButton);
			final Component deleteButton = new Component(4158986, "\u5220\u9664", pane.font);
			pane.addRight(deleteButton);
			// Nudges the right-aligned delete label 10 pixels further right.
			deleteButton.x += 10;
			pane.selectables.addElement(pane.items.lastElement());
			pane.focused = false;
			pane.select(0);
			friendItem.layoutWith(pane);
			searchResults.addItem(friendItem);
			friendItem.layoutWith(pane);
		}

		if(matchingFriends.size() == 0)
			searchResults.addItem(Painter.emptyHint(searchResults.itemWidth, (byte)(screenWidth / 40)));
		else
			Painter.layoutMenu(searchResults, screenWidth, friendPageCount, friendCurrentPage);
		// The list runs from contentY to 25 pixels past height.
		searchResults.setBounds(0, contentY, screenWidth, (height + 25) - contentY);
		addFriendButton.highlighted = true;
		searchButton.highlighted = false;
		searchResults.focused = false;
	}

	private void removeResults()
	{
		components.removeElement(searchResults);
	}

	/**
	 * Static hooks so code outside this class can refetch the page and drop the old list before
	 * showFriends runs again.
	 */
	static void reloadFriends()
	{
		loadFriends();
	}

	static void clearResults(final CommentScreen instance)
	{
		instance.removeResults();
	}
}
