/*
 * Paged list of one player's activity entries. The constructor fetches a page for the static
 * userId, then stacks a header row with icon and nickname, a title bar and a ListMenu of entries.
 * Page state lives in static fields, so it carries over between instances. Choosing the last menu
 * row moves pageNo back or forward, and the list is refetched and rebuilt on a DeleteThread while
 * a loading indicator shows.
 */
package unnamed;

import java.util.Vector;

public final class DynamicsScreen extends ButtonScreen {
    /**
     * Page number requested on the next fetch; loadDynamics overwrites it with the page the server
     * reports.
     */
    private static int pageNo = 1;
    private static int pageSize = 10;
    /**
     * totalPages and currentPage are copied from GameCanvas2 after each fetch and passed to
     * layoutMenu for the paging row.
     */
    private static int totalPages;
    private static int currentPage;
    public static String userId;
    public static String nickname;
    public Menu menu;
    private Vector dynamics;
    private ImageItem headerItem;
    private int contentTop;

    public DynamicsScreen() {
        // Data is fetched before layout because buildDynamicsList reads the dynamics vector.
        loadDynamics();

        font = AppFonts.defaultFont;
        contentTop = y;
        headerItem = new HighlightItem(contentTop, width);
        add(headerItem);
        headerItem.setIcon(Painter.loadImage(GameCanvas2.iconPath));
        Pane sp = new Pane();
        sp.font = AppFonts.defaultFont;
        sp.padding = 20;

        sp.addText(nickname, 4158986);

        headerItem.layoutWith(sp);

        // contentTop advances past the header row and the 25-pixel title, so the menu starts below
        // both.
        contentTop = contentTop + headerItem.height;
        addTitle("玩家动态", 25, contentTop, 6);
        contentTop = contentTop + 25;

        buildDynamicsList();
        add(menu);
        menu.focused = true;
        menu.show();
    }

    private void buildDynamicsList() {
        menu = new ListMenu();
        this.menu.setWidth(screenWidth);
        this.menu.enabled = true;
        this.menu.focused = false;
        // The menu fills the rest of the screen: its height is the screen height minus the space
        // the header and title took from y.
        this.menu.setBounds(0, contentTop, width, height - (contentTop - y));

        int count = dynamics.size();
        for (int i = 0; i < count; i++) {
            Comment entry = (Comment) dynamics.elementAt(i);
            ImageItem item = new ImageItem();
            item.highlighted = true;
            item.width = this.menu.itemWidth;

            item.setIcon(AvatarItem.smallHeadImage);

            Pane pane = new Pane();
            pane.margin = (byte) (this.screenWidth / 40);
            pane.spacing = 2;
            pane.padding = 2;
            pane.font = AppFonts.defaultFont;
            pane.border = false;

            // layoutWith runs before text is added so the pane has a width for addWrapped. It runs
            // again after the text is added and after addItem, so the row height and pane position
            // follow the finished pane.
            item.layoutWith(pane);
            Painter.addWrapped(pane, entry.message, pane.width, 0);
            item.layoutWith(pane);
            this.menu.addItem(item);
            item.layoutWith(pane);
        }

        // With no entries the menu gets a single hint row; otherwise layoutMenu receives the total
        // and current page.
        if (count == 0) {
            menu.addItem(Painter.emptyHint(this.menu.itemWidth, (byte) (this.screenWidth / 40)));
        } else {
            Painter.layoutMenu(this.menu, this.screenWidth, totalPages, currentPage);
        }
    }

    private void loadDynamics() {
        dynamics = new Vector();
        dynamics = GameCanvas2.getUserMovementList(userId, pageNo, pageSize);
        totalPages = GameCanvas2.totalPages;
        // pageNo and currentPage both take the page number the server returned.
        pageNo = currentPage = GameCanvas2.currentPageNo;
    }

    private void reloadDynamics() {
        GameCanvas2.showLoading();

        // The fetch and rebuild run on a separate DeleteThread, which also hides the loading
        // indicator when done.
        new DeleteThread(this).start();
    }

    public final void handleKey() {
        super.handleKey();

        if (GameLoopCanvas.keyCode == 98) {
            GameCanvas2.instance.nextState = 8;
        } else if (GameLoopCanvas.keyCode == 99) {
            GameCanvas2.endGame();
        }
        // The menu gets every key after the screen's own handling, and its focus is set again
        // afterwards.
        menu.handleKey();
        menu.focused = true;
    }

    public final void onAction(Object sender, int index) {
        super.onAction(sender, index);
        if (sender == menu) {
           Component c = menu.getSelected();
            if (menu.selectedIndex == (menu.items.size() - 1)) { // nextpage & previous page
                MessageItem pageItem = (MessageItem) c;
                Component pageText = (Component) pageItem.pane.selectables.elementAt(pageItem.pane.selectedIndex);
                // The paging row's pane tells which label is selected: "上一页" (previous page) steps
                // back, and any other label steps forward.
                if(pageText.text.equals("上一页") == true) {
                    System.out.println("...prePage");
                    pageNo--;
                    reloadDynamics();
                }
                else {
                    System.out.println("...nextPage");
                    pageNo++;
                    reloadDynamics();
                }
                return;
            }
        }
    }

    /**
     * Package-level entry points that let DeleteThread run the private load and build steps.
     */
    static void reloadFromOwner(DynamicsScreen screen) {
        screen.loadDynamics();
    }

    static void rebuildFromOwner(DynamicsScreen screen) {
        screen.buildDynamicsList();
    }
}
