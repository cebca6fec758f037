/*
 * Shows two paged comment lists under a header and a two-tab bar. The first tab's list is built at
 * construction; the second is fetched by a worker thread the first time its tab is chosen. Key
 * events move focus between the header action, the tabs and whichever list is shown. List commands
 * turn pages, open the chat screen or ask for delete confirmation. Page counters are static, so
 * they persist across instances and are shared with the static helpers that worker threads call to
 * reload data and rebuild lists; only one list sits in components at a time.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * 评论
 */
public final class CommentsPage extends ButtonScreen {
    private ImageItem contentPanel; // 内容区域 
    public Menu ownList; // 评论列表 
    /**
     * Static, so the last requested page survives rebuilding the screen; loadData then overwrites
     * it with the page number the server reports.
     */
    private static int ownPage = 1; // 评论页码 
    private static int ownPageSize = 10;
    private static int ownCurrentPage;
    private static int ownTotal;
    public Menu otherList; // 我的评论列表 
    private static int otherPage = 1; // 我的评论页码
    private static int otherPageSize = 10;
    private static int otherCurrentPage;    
    private static int otherTotal;
    private Vector ownItems; // 评论数据      
    private Vector otherItems; // 我的评论数据 
    /**
     * Set when a row is picked and read later by deleteSelected, after the confirmation dialog, so
     * the two steps share it through this static field.
     */
    private static CommentInfo selectedItem; // 待删除评论 
    private Menu tabs;
    /**
     * The vertical offset below the header and tabs where both lists are placed. buildOtherList
     * reads it later, so it must be set in the constructor first.
     */
    private int listY;

    public CommentsPage() {
        // Data is loaded before layout because the header text uses ownTotal and buildOwnList
        // reads ownItems.
        loadData();
        font = AppFonts.font;
        
        // content panel
        listY = y;
        contentPanel = new TintedPanel(listY, width);
        add(contentPanel);
        contentPanel.setIcon(Painter.loadImage(GameCanvas2.iconPath));
        Pane userLine = new Pane();
        userLine.font = AppFonts.font;
        userLine.lineSpacing = 2;
        userLine.addText(GameCanvas2.userAgent, 0x3f760a);
        userLine.addText("评论页数:" + ownTotal + "页", 0);
        userLine.addText("我要评论", 0x3f760a);
        // Adding the last child to selectables makes the final header text selectable 0, which handleKey
        // treats as the action target on FIRE.
        userLine.selectables.addElement(userLine.items.lastElement());
        contentPanel.layoutWith(userLine);
        listY += contentPanel.height;

        // tabs
        tabs = addTabs("评论", "我的评论", 25, listY);
        // Tab changes reach onAction with the tab menu as sender.
        tabs.listener = this;
        tabs.focused = false; // a new Menu starts focused; the constructor ends with the list focused
        listY += 25;
        
        buildOwnList();
        add(ownList);

        ownList.focused = true;
        ownList.show();
    } // end of method

    /**
     * Builds a fresh ListMenu from ownItems but does not add it to components; the caller has to
     * do that.
     */
    private void buildOwnList() {
        ownList = new ListMenu(); // 创建列表项数据
        ownList.setWidth(screenWidth);
        ownList.focused = false;
        // The list spans from listY to the bottom of the content area, that is, the height minus
        // the space already used above it.
        ownList.setBounds(0, listY, width, height - (listY - y));
        int size = ownItems.size();
        for (int i = 0; i < size; i++) {
            CommentInfo item = (CommentInfo)ownItems.elementAt(i);
            ImageItem category = new ImageItem();
            category.highlighted = true;
            category.width = ownList.itemWidth;
            category.setIcon(AvatarItem.smallHeadImage);
            Pane p0 = new Pane();
            // For a 240-pixel-wide screen this gives 20.
            p0.margin = (byte)(screenWidth / 12);
            p0.spacing = 2;
            p0.lineSpacing = 2;
            p0.font = AppFonts.font;
            p0.fitContent = false;
            category.layoutWith(p0);
            // A null author name is replaced in the stored data itself, so the text call below
            // never gets null.
            if (item.name == null) {
                item.name = "";
            } // end of if
            p0.addText(item.name, 0).font = AppFonts.smallFont;
            p0.addText(Painter.formatTime(item.dateline), 0).font = AppFonts.smallFont;
            Painter.addWrapped(p0, item.content, p0.innerWidth, 0);
            // 判断该评论是否为自己的评论
            if (item.uid.equals(GameCanvas2.currentUser.uid)) {
                // Reached only for the current user's own comments, where view and delete become
                // selectables 0 and 1. Other users' rows keep an empty selectables vector, which onAction
                // uses to tell them apart.
                Component view = p0.addText("查看", 0x3f760a);
                p0.selectables.addElement(p0.items.lastElement());
                Component del = p0.addRight("删除", 0x3f760a);
                p0.selectables.addElement(p0.items.lastElement());
                // Places the view text to the left of the delete label, with 10 pixels between
                // them.
                view.x = del.x - view.width - 10;
            } // end of if
            category.layoutWith(p0);
            ownList.addItem(category);
            category.layoutWith(p0);
        } // end of for i
        // An empty page gets a hint row; otherwise paging controls are appended as the last row,
        // which onAction treats as the previous/next bar.
        if (ownItems.size() == 0) {
            Component item = Painter.emptyHint(ownList.itemWidth, (byte)(screenWidth / 40));
            ownList.addItem(item);
        } else {             
            // 底部翻页按钮
            Painter.layoutMenu(ownList, screenWidth, ownTotal, ownCurrentPage);
        } // end of else
    } // end of buildOwnList
    
    /**
     * Shows the loading indicator and hands the reload to a worker thread so the key-handling
     * thread does not block on the fetch.
     */
    private void reloadOwnData() {
        GameCanvas2.showLoading();
        (new ReloadCommentsThread(this)).start();
    } // end of reloadOwnData
    
    private void reloadOther() {
        GameCanvas2.showLoading();
        (new RefreshCommentThread(this)).start();
    } // end of reloadOther
    
    /**
     * After fetching the page, the totals GameCanvas2 reports are copied into statics:
     * totalPages into ownTotal, and currentPageNo into both ownPage and ownCurrentPage.
     */
    private void loadData() {
        ownItems = GameCanvas2.getCommentList(ownPage, ownPageSize); 
        ownTotal = GameCanvas2.totalPages;
        ownPage = ownCurrentPage = GameCanvas2.currentPageNo;
    } // end of loadData

    public final void onAction(Object sender, int command) {
        super.onAction(sender, command);
        // Switching tabs swaps which list sits in components. Both lists are removed first, so the
        // chosen one is added exactly once, at the end.
        if (sender == tabs) { // 切换tab
            if (tabs.selectedIndex == 0) { // 评论
                components.removeElement(otherList);
                components.removeElement(ownList);
                components.addElement(ownList);
                ownList.focused = true;
                otherList.focused = false;
            } else if (tabs.selectedIndex == 1) { // 我的评论
                // The second list is built lazily: the first visit starts a fetch thread, and
                // later visits only swap the lists.
                if (otherList == null) { // 还没有取数据                
                    GameCanvas2.showLoading(); 
                    (new ReorderCommentThread(this)).start();
                } else {
                    components.removeElement(otherList);
                    components.removeElement(ownList);
                    components.addElement(otherList);
                    ownList.focused = false;
                    otherList.focused = true;
                } // end of else
            } // end of if
        } else if (sender == ownList) {
            // The last row is the paging bar, and the text of its selected part decides the
            // direction. Any text other than 上一页 counts as the next page.
            Component picked = ownList.getSelected();
            // 最后一项："上一页，下一页"
            if (ownList.selectedIndex == ownList.items.size() - 1) {
                MessageItem item = (MessageItem)picked;
                Component t = (Component)item.pane.selectables.elementAt(item.pane.selectedIndex);
                if (t.text.equals("上一页")) { // 上一页 
                    System.out.println("...prePage");
                    ownPage--;
                    reloadOwnData();
                } else { // 下一页
                    System.out.println("...nextPage"); 
                    ownPage++;
                    reloadOwnData();
                } // end of else
                return;
            } // end of if
            // The row index equals the index into ownItems because the paging bar comes after all
            // data rows.
            selectedItem = (CommentInfo)ownItems.elementAt(ownList.selectedIndex);
            ImageItem item = (ImageItem)ownList.getSelected();
            // Rows without selectables belong to other users, so selecting one opens the chat screen in
            // mode 0 instead of offering view or delete.
            if (item.info.selectables.size() ==0) { // 非自己的评论，直接进入评论
                ChatScreen.comment = selectedItem;
                ChatScreen.mode = 0;
                GameCanvas2.instance.nextState = 43;
                return;
            } 
            if (item.info.selectedIndex == 0) { // 查看:退出评论页，进入"评论"聊天界面
                ChatScreen.comment = selectedItem;
                ChatScreen.mode = 1;
                GameCanvas2.instance.nextState = 43;
            } else if (item.info.selectedIndex == 1) { // 删除
                confirmDelete();
            } // en dof else if
        } else if (sender == otherList) {
            Component picked = otherList.getSelected();
            // 最后一项："上一页，下一页"
            if (otherList.selectedIndex == otherList.items.size() - 1) {
                MessageItem item = (MessageItem)picked;
                Component t = (Component)item.pane.selectables.elementAt(item.pane.selectedIndex);
                if (t.text.equals("上一页")) { // 上一页 
                    System.out.println("...prePage");
                    otherPage--;
                    reloadOther();
                } else { // 下一页
                    System.out.println("...nextPage"); 
                    otherPage++;
                    reloadOther();
                } // end of else
                return;
            } // end of if            
            // As in the first list, the row index maps directly into otherItems.
            selectedItem = (CommentInfo)otherItems.elementAt(otherList.selectedIndex); 
            MessageItem item = (MessageItem)otherList.getSelected();
            if (item.pane.selectedIndex == 0) { // 查看:退出评论页，进入"评论"聊天界面
                ChatScreen.comment = selectedItem;
                ChatScreen.mode = 1;
                GameCanvas2.instance.nextState = 43;
            } else if (item.pane.selectedIndex == 1) { // 删除
                confirmDelete();
            } // en dof else if
        } // end of if
    } // end of onAction 

    public final void handleKey() {
        super.handleKey();
        // Focus is tracked by flags, checked in order: header action, then tabs, then whichever
        // list is focused. Only one branch runs for each key.
        if (contentPanel.info.focused && contentPanel.info.selectedIndex == 0) {
            switch (GameLoopCanvas.keyCode) {
                case Canvas.DOWN : // down
                    // 监听上，下键，转tab节点
                    contentPanel.info.focused = false;
                    tabs.focused = true;
                break;
                case Canvas.FIRE : // fire
                    // 我要评论
                    GameCanvas2.instance.nextState = 42;
                break;
            } // end of switch
        } else if (tabs.focused) {
            // The tab bar handles the key first, so a left or right move can change selectedIndex
            // before the DOWN case below picks a list.
            tabs.handleKey(); // 左右方向键相应tab切换
            switch (GameLoopCanvas.keyCode) {
                case Canvas.UP : // up
                    contentPanel.info.focused = true;
                    contentPanel.info.select(0);
                    tabs.focused = false;
                break;
                case Canvas.DOWN : // down
                    // 监听上，下键，转列表 
                    if (tabs.selectedIndex == 0) { // 评论
                        contentPanel.info.focused = false;
                        tabs.focused = false;
                        ownList.focused = true;
                        ownList.show();
                    } else if (tabs.selectedIndex == 1) { // 我的评论
                        contentPanel.info.focused = false;
                        tabs.focused = false;
                        otherList.focused = true;
                        otherList.show();
                    } // end of else if
                break;
            } // end of switch
        } else if (ownList.focused) {
            // UP returns to the tabs only from the first row or from an empty list; otherwise the
            // list handles the key.
            if (GameLoopCanvas.keyCode == Canvas.UP && (ownList.selectedIndex <= 0 || ownList.items.size() == 0)) {
                tabs.focused = true;
                ownList.focused = false;
            } else {
                ownList.handleKey();
            } // end of else
        } else if (otherList.focused) {
            if (GameLoopCanvas.keyCode == Canvas.UP && (otherList.selectedIndex <= 0 || otherList.items.size() == 0)) {
                 tabs.focused = true;
                otherList.focused = false;
                // Unlike the first list, the second one also clears its row and part selection and
                // reloads its items when focus moves up to the tabs.
                MessageItem item = (MessageItem)otherList.getSelected();
                if (item != null) { // an empty list (only the hint row) has no selected row
                    item.pane.focused = false;
                    item.pane.select(-1); // 去掉选中            
                }
                otherList.selectedIndex = -1; // 去掉选中 
                otherList.updateSelection(); // 刷新
            } else {
                otherList.handleKey();
            } // end of else
        } // end of else if
        // These checks run after the focus branches, whichever component handled the key.
        if (GameLoopCanvas.keyCode == 98) { // 返回
            GameCanvas2.instance.nextState = 0;
        } else if (GameLoopCanvas.keyCode == 99) { // 退出游戏
            GameCanvas2.endGame();
        } 
    } // end of handleKey
        
    /**
     * The dialog is given this page and stored in GameCanvas2.screens[1]. selectedItem must
     * already be set, since deleteSelected reads it later.
     */
    private void confirmDelete() { 
        TimeoutHandler dlg = new TimeoutHandler(this);
        dlg.setMessage("确认删除?");
        GameCanvas2.screens[1] = dlg;
    } // end of confirmDelete
    
    /**
     * Static entry points let worker threads reload data and rebuild lists on a given page
     * instance.
     */
    static void reloadOwnData(CommentsPage page) {
        page.loadData();        
    } // end of reloadOwnData
    
    static void rebuildOwnList(CommentsPage page) {
        page.buildOwnList();        
    } // end of rebuildOwnList
    
    static void reloadOtherData(CommentsPage page) {
        // The same bookkeeping as loadData, for the second tab: otherTotal takes totalPages,
        // and otherPage and otherCurrentPage both take currentPageNo.
        page.otherItems = GameCanvas2.getMyCommentList(otherPage, otherPageSize);
        otherTotal = GameCanvas2.totalPages;        
        otherPage = otherCurrentPage = GameCanvas2.currentPageNo;
    } // end of reloadOtherData
    
    /**
     * Unlike buildOwnList, this sets the list's listener to the page and takes the row width from
     * ownList.itemWidth, so ownList must already exist.
     */
    static void buildOtherList(CommentsPage page) {
        page.otherList = new ListMenu(); // 创建列表项数据
        page.otherList.setWidth(page.screenWidth);
        page.otherList.focused = false;
        page.otherList.listener = page;
        page.otherList.setBounds(0, page.listY, page.width, page.height - (page.listY - page.y));
        int size = page.otherItems.size();
        for (int i = 0; i < size; i++) {
            CommentInfo item = (CommentInfo)page.otherItems.elementAt(i);
            MessageItem info = new MessageItem();
            info.width = page.ownList.itemWidth;
            Pane p0 = new Pane();
            p0.margin = (byte)(page.screenWidth / 12);
            p0.spacing = 2;
            p0.lineSpacing = 2;
            p0.font = AppFonts.font;
            p0.fitContent = false;
            info.layoutWith(p0);
            p0.addText(Painter.formatTime(item.dateline), 0).font = AppFonts.smallFont;
            Component view = p0.addRight("查看", 0x3f760a);
            p0.selectables.addElement(p0.items.lastElement());
            // Moves the view button left by its own width plus 10 pixels from where it was placed.
            view.x = view.x - view.width - 10;
            p0.addRight("删除", 0x3f760a);
            p0.selectables.addElement(p0.items.lastElement());
            // Comment text wraps to three quarters of the page width; a width of 240 gives 180.
            Painter.addWrapped(p0, item.content, page.width * 3 / 4, 0);
            info.layoutWith(p0);
            page.otherList.addItem(info);
            info.layoutWith(p0);
        } // end of for i
        if (page.otherItems.size() == 0) {
            Component item = Painter.emptyHint(page.otherList.itemWidth, (byte)(page.screenWidth / 40));
            page.otherList.addItem(item);
        } else {             
            // 底部翻页按钮
            Painter.layoutMenu(page.otherList, page.screenWidth, otherTotal, otherCurrentPage);
        } // end of else
    } // end of buildOtherList    
    
    /**
     * Runs after confirmation. If the server call does not succeed, nothing changes locally. The
     * removed index is the selected row, which maps directly into the data vector of the active
     * tab.
     */
    static void deleteSelected(CommentsPage page) {
        if (GameCanvas2.deleteComment(selectedItem.id)) {
            if (page.tabs.selectedIndex == 0) {
                page.ownItems.removeElementAt(page.ownList.selectedIndex);
                page.ownList.removeSelected();
                // When a single row remains, the page is fetched again through the worker thread.
                if (page.ownList.items.size() == 1) { // 最后一条了
                    page.reloadOwnData();
                } // end of if
            } else if (page.tabs.selectedIndex == 1) {
                page.otherItems.removeElementAt(page.otherList.selectedIndex);
                page.otherList.removeSelected();
                if (page.otherList.items.size() == 1) { // 最后一条了
                    page.reloadOther();
                } // end of if
            } // end of else if
        } // end of if
    } // end of deleteSelected

} // end of CommentsPage
