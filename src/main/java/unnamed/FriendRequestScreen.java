package unnamed;

import java.util.Vector;

public final class FriendRequestScreen extends ButtonScreen {
	private int rowHeight = 25;
	private Menu list;
	private static Vector requests;
	public static Profile selectedRequest = null;
	private static int pageSize = 10;
	private static int pageIndex = 1;
	private static int scrollY;
	private static int scrollMax;

	public FriendRequestScreen() {
		setTitle("好友请求", rowHeight, originY, 10);
		buildList();
	}

	public final void buildList() {
		requests = GameCanvas2.getFriendApplyList(pageIndex, pageSize);
		scrollY = GameCanvas2.totalPages;
		int currentPage = GameCanvas2.currentPageNo;
		scrollMax = currentPage;
		pageIndex = currentPage;
		FriendRequestScreen screen = this;
		screen.list = new ListMenu();
		screen.list.setRowUnit(baseSize);
		screen.list.scrollable = true;
		int listY = originY + screen.rowHeight;
		int bottomSpace = AppFonts.defaultFont.getHeight();
		screen.list.setBounds(originX, listY, areaWidth, areaHeight - screen.rowHeight - bottomSpace);
		for (int i = 0; i < requests.size(); i++) {
			Profile request = (Profile) requests.elementAt(i);
			ImageItem row = new ImageItem();
			row.highlighted = true;
			row.rowWidth = screen.list.innerWidth;
			row.setIcon(AvatarItem.smallHeadImage);
			Pane pane = new Pane();
			pane.rowSpacing = (byte) (baseSize / 12);
			pane.vGap = 2;
			pane.hGap = 2;
			pane.itemFont = AppFonts.defaultFont;
			pane.opaque = false;
			row.layoutWith(pane);
			String headerText = new StringBuffer(String.valueOf(request.nickname)).append(" 想添加你为好友").toString();
			Widget header = (Widget) pane.addText(headerText, 0);
			header.font = AppFonts.defaultFont;
			pane.selectables.addElement(pane.addText("同意", 4158986));
			Component reject = new Component(4158986, "拒绝", pane.itemFont);
			pane.appendItem(reject);
			reject.marginLeft += 10;
			pane.selectables.addElement(pane.items.lastElement());
			pane.focused = false;
			pane.select(0);
			row.layoutWith(pane);
			screen.list.addItem(row);
			row.layoutWith(pane);
		}
		if (requests.size() == 0) {
			screen.list.addItem(Painter.createEmptyNotice(screen.list.innerWidth, (byte) (baseSize / 40)));
		} else {
			Painter.addPager(screen.list, screen.baseSize, scrollY, scrollMax);
		}
		addChild(list);
		list.layoutItems();
		list.focused = true;
	}

	private void refresh() {
		((Container) this).children.removeElement(list);
		GameCanvas2.showLoading();
		new RefreshThread(this).start();
	}

	public final void handleKeys() {
		super.handleKeys();
		if (GameLoopCanvas.keyCode == 98) {
			((PlayerState) GameCanvas2.instance).screen = 5;
		} else if (GameLoopCanvas.keyCode == 99) {
			GameCanvas2.endGame();
		}
		if ((list.focused) && (list.cursor == 0) && (GameLoopCanvas.keyCode == 1)) {
			list.cursor = 0;
			list.focused = true;
			return;
		}
		list.focused = true;
		list.handleKeys();
	}

	public final void handleEvent(Object source, int action) {
		super.handleEvent(source, action);
		if (source == list) {
			Component item = list.getSelectedItem();
			// the last entry of the list is the page switcher
			if (list.cursor == list.items.size() - 1) {
				MessageItem link = (MessageItem) item;
				if (((Component) link.buttons.selectables.elementAt(link.buttons.cursor)).text.equals("上一页")) {
					System.out.println("...prePage");
					pageIndex -= 1;
				} else {
					System.out.println("...nextPage");
					pageIndex += 1;
				}
				refresh();
				return;
			}
			ImageItem selected = (ImageItem) list.getSelectedItem();
			selectedRequest = (Profile) requests.elementAt(list.cursor);
			if (selected.info.cursor == 0) {
				GameCanvas2.addFriend(selectedRequest.id);
				refresh();
			} else {
				IgnoreConfirmListener confirm = new IgnoreConfirmListener(this);
				confirm.setMessage("确认忽略?");
				GameCanvas2.screens[1] = confirm;
			}
		}
	}

	static void ignoreRequest(FriendRequestScreen screen, Profile request) {
		FriendRequestScreen self = screen;
		GameCanvas2.ignoreFriend(request.id);
		self.refresh();
	}
}
