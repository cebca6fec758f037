/*
 * Lists paged player search results for the keys stored by setSearchKeys before construction. Each
 * row offers two actions, add friend and view, and the last row is the paging bar, which triggers
 * a background reload. The paging counters and results are static and shared with the helpers that
 * DeleteFriendThread calls to reload data and rebuild the list.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * 好友查询结果
 */
public final class SearchResultPage extends ButtonScreen {
    /**
     * Static, so the page survives rebuilding the screen; loadResults overwrites it with the
     * page number the server reports.
     */
    private static int pageIndex = 1; // 当前页码
    private static int pageSize = 10; // 每页项数
    private static int currentPage;
    private static int totalPages;
    private static String nickname; // 昵称
    private static String phone; // 手机号码
    public Menu resultList;
    /**
     * Static and shared: onAction indexes it by the selected row, so it must match the list
     * that was built from it.
     */
    private static Vector results;
    private int rowHeight = 25;

    /**
     * 设置查询数据 
     * @param nickname 
     * @param phone
     */
    public static void setSearchKeys(String nickname, String phone) {
        SearchResultPage.nickname = nickname;
        SearchResultPage.phone = phone;
    } // end of setSearchKeys

    public SearchResultPage() {        
        int y = this.y;
        addTitle("搜索结果", rowHeight, y, 10);
        // Results must be loaded first, because buildResults reads the static vector.
        loadResults();
        buildResults(); // 创建列表项数据 
        add(resultList);
        resultList.focused = true;
        resultList.select(0);        
    } // end of SearchResultPage
    
    /**
     * 创建列表数据
     */
    private void buildResults() {
        resultList = new ListMenu(); // 创建列表项数据
        resultList.setWidth(screenWidth);
        resultList.listMode = true;
        // The list sits below the title row, which is rowHeight pixels tall, and fills the rest of
        // the height.
        resultList.setBounds(x, y + rowHeight, width, height - rowHeight);
        int size = results.size();
        for (int i = 0; i < size; i++) {
            Profile user = (Profile)results.elementAt(i);
            ImageItem category = new ImageItem();
            category.highlighted = true;
            category.width = resultList.itemWidth;
            category.setIcon(AvatarItem.smallHeadImage);

            Pane p0 = new Pane();
            p0.margin = (byte)(screenWidth / 12);
            p0.spacing = 2;
            p0.lineSpacing = 2;
            p0.font = AppFonts.font;
            p0.fitContent = false;
            category.layoutWith(p0);

            p0.addText(user.name, 0);
            
            // Both action texts are registered as parts, so the row's selectedIndex 0 means add
            // friend and 1 means view.
            p0.selectables.addElement(p0.addText("添加好友", 0x3f760a));
            
            Component t2 = new Component(0x3f760a, "查看", p0.font);
            p0.addItem(t2);
            // Moves the view text 10 pixels right of where addComponent placed it.
            t2.x += 10;
            p0.selectables.addElement(p0.items.lastElement());
            
            // Each row's selection starts on the first action, add friend.
            p0.focused = false;            
            p0.select(0);
            category.layoutWith(p0);
            
            resultList.addItem(category);
            category.layoutWith(p0);
        } // end of for i
        // An empty result gets a hint row; otherwise the paging controls become the last row,
        // which onAction checks for.
        if (results.size() == 0) {
            Component item = Painter.emptyHint(resultList.itemWidth, (byte)(screenWidth / 40));
            resultList.addItem(item);
        } else {             
            // 底部翻页按钮
            Painter.layoutMenu(resultList, screenWidth, totalPages, currentPage);
        } // end of else
    }
    
    private void reloadResults() {
        GameCanvas2.showLoading();
        (new DeleteFriendThread(this)).start();
    } // end of reloadResults
    
    /**
     * After the query, GameCanvas2.totalPages is copied into totalPages, and currentPageNo into both
     * pageIndex and currentPage.
     */
    private static void loadResults() {
        results = GameCanvas2.findPlayers(
                nickname, phone, pageIndex, pageSize);
        totalPages = GameCanvas2.totalPages;
        pageIndex = currentPage = GameCanvas2.currentPageNo; 
    } // end of loadResults

    public final void handleKey() {
        super.handleKey();
        if (GameLoopCanvas.keyCode == 98) { // 返回 
            GameCanvas2.instance.nextState = 7;
        } else if (GameLoopCanvas.keyCode == 99) { // 退出游戏
            GameCanvas2.endGame();
        } 
        if (this.resultList.focused) {
            // Before the list handles UP, a selection on the first row is moved to the last row
            // index.
            switch(GameLoopCanvas.keyCode) {
                case Canvas.UP: // 选择项在第一项时，再点击上键，跳到最后一项
                    if (this.resultList.selectedIndex == 0) {
                        this.resultList.selectedIndex = (short)(this.resultList.items.size() - 1);
                    } // end of if
                break;
            } // end of switch
        } // end of if
        // Focus is forced on for every key, so the list always receives it.
        this.resultList.focused = true;
        this.resultList.handleKey();
    } // end of handleKey 
    
    public final void onAction(Object sender, int command) {
        super.onAction(sender, command); 
        if (sender == resultList) {
            // The last row is the paging bar; any selected part text other than 上一页 counts as the
            // next page.
            Component picked = resultList.getSelected();
            // 最后一项："上一页，下一页"
            if (resultList.selectedIndex == resultList.items.size() - 1) {
                MessageItem item = (MessageItem)picked;
                Component t = (Component)item.pane.selectables.elementAt(item.pane.selectedIndex);
                if (t.text.equals("上一页")) { // 上一页 
                    System.out.println("...prePage");
                    pageIndex--;
                    reloadResults();
                } else { // 下一页
                    System.out.println("...nextPage"); 
                    pageIndex++;
                    reloadResults();
                } // end of else
                return;
            } // end of if         
            ImageItem item = (ImageItem)resultList.getSelected();
            // Any part index other than 0 is treated as view.
            if (item.info.selectedIndex == 0) { // 添加好友
                // The row index maps directly into results, because the paging bar follows all
                // data rows.
                GameCanvas2.addFriend(((Profile)results.elementAt(resultList.selectedIndex)).uid);
            } else { // 查看
                 // 通过userId，取好友信息
                DynamicsScreen.userId = ((Profile)results.elementAt(resultList.selectedIndex)).uid;
                // Both values go into static fields before the state change is requested.
                DynamicsScreen.nickname = ((Profile)results.elementAt(resultList.selectedIndex)).name;
                GameCanvas2.instance.nextState = 54;
            } // end of else
        } // end of if 
    } // end of onAction 

    /**
     * Static wrappers let the worker thread reload the static data and rebuild the list of a given
     * instance.
     */
    static void refreshResults() {
        loadResults();
        
    } // end of refreshResults

    static void rebuildResults(SearchResultPage page) {
        page.buildResults();
        
    } // end of rebuildResults

        
} // end of SearchResultPage
