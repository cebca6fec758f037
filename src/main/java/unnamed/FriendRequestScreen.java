/*
 * Paged list of incoming friend requests. buildList fetches one page and turns each request into a
 * row that has a small head icon, a message and accept/reject items. It then appends either an
 * empty hint or the page switcher. Paging, accepting and a confirmed ignore all go through
 * refresh, which removes the list and lets RefreshThread rebuild it off the key-handling thread.
 * The page state is static, so it persists across instances.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class FriendRequestScreen extends ButtonScreen {
	private int rowHeight = 25;
	private Menu list;
	private static Vector requests;
	public static Profile selectedRequest = null;
	private static int pageSize = 10;
	private static int pageIndex = 1;
	private static int totalPages;
	private static int loadedPage;

	public FriendRequestScreen() {
		addTitle("好友请求", rowHeight, y, 10);
		buildList();
	}

	public final void buildList() {
		// pageIndex is then replaced by the page number the fetch reports, so later prev/next
		// steps start from that page.
		requests = GameCanvas2.getFriendApplyList(pageIndex, pageSize);
		totalPages = GameCanvas2.totalPages;
		int currentPage = GameCanvas2.currentPageNo;
		loadedPage = currentPage;
		pageIndex = currentPage;
		FriendRequestScreen screen = this;
		screen.list = new ListMenu();
		screen.list.setWidth(screenWidth);
		screen.list.scrollBar = true;
		int listY = y + screen.rowHeight;
		// Leaves one line of the default font free below the list.
		int bottomSpace = AppFonts.defaultFont.getHeight();
		screen.list.setBounds(x, listY, width, height - screen.rowHeight - bottomSpace);
		for (int i = 0; i < requests.size(); i++) {
			Profile request = (Profile) requests.elementAt(i);
			ImageItem row = new ImageItem();
			row.highlighted = true;
			row.width = screen.list.itemWidth;
			row.setIcon(AvatarItem.smallHeadImage);
			Pane pane = new Pane();
			// At the default width of 240, this gives a margin of 20 pixels.
			pane.margin = (byte) (screenWidth / 12);
			pane.lineSpacing = 2;
			pane.spacing = 2;
			pane.font = AppFonts.defaultFont;
			pane.border = false;
			row.layoutWith(pane);
			String headerText = new StringBuffer(String.valueOf(request.name)).append(" 想添加你为好友").toString();
			Widget header = (Widget) pane.addText(headerText, 0);
			header.font = AppFonts.defaultFont;
			// Selectable 0 is accept and selectable 1 is reject, which onAction checks through
			// info.selectedIndex.
			pane.selectables.addElement(pane.addText("同意", 4158986));
			Component reject = new Component(4158986, "拒绝", pane.font);
			pane.addItem(reject);
			reject.marginLeft += 10;
			pane.selectables.addElement(pane.items.lastElement());
			pane.focused = false;
			pane.select(0);
			row.layoutWith(pane);
			screen.list.addItem(row);
			row.layoutWith(pane);
		}
		if (requests.size() == 0) {
			// At the default width of 240, the hint gets a value of 6.
			screen.list.addItem(Painter.emptyHint(screen.list.itemWidth, (byte) (screenWidth / 40)));
		} else {
			Painter.layoutMenu(screen.list, screen.screenWidth, totalPages, loadedPage);
		}
		add(list);
		list.show();
		list.focused = true;
	}

	private void refresh() {
		components.removeElement(list);
		GameCanvas2.showLoading();
		new RefreshThread(this).start();
	}

	public final void handleKey() {
		super.handleKey();
		if (GameLoopCanvas.keyCode == 98) {
			GameCanvas2.instance.nextState = 5;
		} else if (GameLoopCanvas.keyCode == 99) {
			GameCanvas2.endGame();
		}
		// UP on the first row is swallowed, so the list neither scrolls nor loses focus.
		if ((list.focused) && (list.selectedIndex == 0) && (GameLoopCanvas.keyCode == Canvas.UP)) {
			list.selectedIndex = 0;
			list.focused = true;
			return;
		}
		list.focused = true;
		list.handleKey();
	}

	public final void onAction(Object source, int action) {
		super.onAction(source, action);
		if (source == list) {
			Component item = list.getSelected();
			// the last entry of the list is the page switcher
			if (list.selectedIndex == list.items.size() - 1) {
				MessageItem link = (MessageItem) item;
				if (((Component) link.pane.selectables.elementAt(link.pane.selectedIndex)).text.equals("上一页")) {
					System.out.println("...prePage");
					pageIndex -= 1;
				} else {
					System.out.println("...nextPage");
					pageIndex += 1;
				}
				refresh();
				return;
			}
			ImageItem selected = (ImageItem) list.getSelected();
			// Rows were added in the same order as requests, with the switcher after them, so the
			// list index maps directly onto the request.
			selectedRequest = (Profile) requests.elementAt(list.selectedIndex);
			if (selected.info.selectedIndex == 0) {
				GameCanvas2.addFriend(selectedRequest.uid);
				refresh();
			} else {
				IgnoreConfirmListener confirm = new IgnoreConfirmListener(this);
				confirm.setMessage("确认忽略?");
				// The dialog calls ignoreRequest only if the user confirms.
				GameCanvas2.screens[1] = confirm;
			}
		}
	}

	/**
	 * Static entry point for IgnoreConfirmListener: tells the server to ignore the request, then
	 * rebuilds the list.
	 */
	static void ignoreRequest(FriendRequestScreen screen, Profile request) {
		GameCanvas2.ignoreFriend(request.uid);
		screen.refresh();
	}
}
