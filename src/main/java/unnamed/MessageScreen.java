/*
 * Paged inbox. The constructor fetches messages, then shows a header row with icon, nickname and a
 * modify label, a title, and a ListMenu with one row per message. Unread state is also kept
 * locally by message id in Painter records, so a message stays marked unread across fetches until
 * it is viewed or replied to here. Up and down move focus between the header pane and the menu;
 * fire on a row views, replies to or asks to delete the message. The last row pages, and page
 * changes, or a deletion that empties the page, start a PageLoader.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class MessageScreen extends ButtonScreen {
    private static int pageNo = 1;
    private static int pageSize = 10;
    private static int totalPages;
    private static int currentPage;
    public Menu menu;
    /**
     * Shared by all instances: loadMessages fetches only while this is null, so a new screen
     * reuses the cached page.
     */
    public static Vector messages;
    /**
     * Message under the cursor at the last menu action; it is cleared on every onAction and read
     * by deleteCurrentMessage.
     */
    public static Message selectedMessage = null;
    public ImageItem headerItem;
    /**
     * Status value treated as unread; such rows get the unread icon and a reply action.
     */
    private static int unreadState = 1;
    /**
     * Maps each message id to the record id of its local unread marker; it is reloaded after every
     * change to the records.
     */
    private static Hashtable readMessages;
    private int contentTop;

    public MessageScreen() {
        // Messages are loaded first because buildMessageList reads the static messages vector.
        loadMessages();
        font = AppFonts.defaultFont;
        contentTop = y;
        headerItem = new MessageBody(contentTop, width);
        add(headerItem);
        headerItem.setIcon(Painter.loadImage(GameCanvas2.iconPath));
        addModifyItem();
        contentTop = contentTop + headerItem.height;
        addTitle("信息", 25, contentTop, 6);
        contentTop = contentTop + 25;
        buildMessageList();
        add(menu);
        menu.focused = true;
        menu.show();
    }

    public final void addModifyItem() {
        Pane sp = new Pane();
        sp.font = AppFonts.defaultFont;
        sp.padding = 15;
        // GameCanvas2.currentUser must already be set here; AvatarItem falls back to a built
        // profile, but this does not.
        Component nickname = sp.addText(GameCanvas2.currentUser.name, 4158986);
        Component mod = new Component(4158986, "(修改)");
        mod.x = nickname.x + nickname.width;
        mod.y = nickname.y;
        mod.height = nickname.height;
        mod.width = sp.font.stringWidth("(修改)");
        sp.items.addElement(mod);
        sp.selectables.addElement(mod);

        sp.focused = false;
        sp.layout();
        headerItem.layoutWith(sp);
    }

    private void buildMessageList() {
        menu = new ListMenu();
        this.menu.setWidth(screenWidth);
        this.menu.enabled = true;
        this.menu.focused = false;
        this.menu.setBounds(0, contentTop, width, height - (contentTop - y));
        int count = messages.size();
        for (int i = 0; i < count; i++) {
            Message entry = (Message) messages.elementAt(i);
            MessageItem cellSource = new MessageItem();
            cellSource.width = this.menu.itemWidth;

            Pane msgSp = new Pane();
            msgSp.margin = (byte) (screenWidth / 40);
            msgSp.spacing = 2;
            msgSp.padding = 2;
            msgSp.font = AppFonts.defaultFont;
            msgSp.border = false;

            // Called before items are added so the pane has a width; the later calls refresh the
            // row height and position.
            cellSource.layoutWith(msgSp);

            // Unread rows get the unread icon and three actions, at selectable indices 0 view, 1
            // reply and 2 delete. Read rows have 0 view and 1 delete. onAction relies on this
            // order.
            if (entry.status == unreadState) {
                msgSp.addText(entry.sender, 4158986);
                msgSp.addText("时间:" + Painter.formatTime(entry.dateline), 0);
                msgSp.addItem(new SpriteImage(0, AvatarItem.unreadIcon));
                // Content is given three quarters of the width, e.g. 132 on a 176-pixel screen.
                Painter.addWrapped(msgSp, entry.content, (width * 3 / 4), 0);

                msgSp.selectables.addElement(msgSp.addText("查看", 4158986));

                Component reply = new Component(4158986, "回复", msgSp.font);
                msgSp.addItem(reply);
                // The 10-pixel shift is applied after addItem has placed the item, opening a gap
                // after the previous action. lastElement is that same item, so it becomes
                // selectable.
                reply.x = reply.x + 10;
                msgSp.selectables.addElement(msgSp.items.lastElement());

                Component remove = new Component(4158986, "删除", msgSp.font);
                msgSp.addItem(remove);
                remove.x = remove.x + 10;
                msgSp.selectables.addElement(msgSp.items.lastElement());
            } else {
                msgSp.addText(entry.sender, 4158986);
                msgSp.addText("时间:" + Painter.formatTime(entry.dateline), 0);
                Painter.addWrapped(msgSp, entry.content, (width * 3 / 4), 0);

                msgSp.selectables.addElement(msgSp.addText("查看", 4158986));

                Component remove = new Component(4158986, "删除", msgSp.font);
                msgSp.addItem(remove);
                remove.x = remove.x + 10;
                msgSp.selectables.addElement(msgSp.items.lastElement());
            }

            msgSp.focused = false;
            // Each row starts on its first action, view, with its pane unfocused until the menu
            // moves onto it.
            msgSp.select(0);

            cellSource.layoutWith(msgSp);

            this.menu.addItem(cellSource);

            cellSource.layoutWith(msgSp);
        }

        if (count == 0) {
            // With no messages the menu gets a single hint row; otherwise layoutMenu receives the
            // total and current page.
            menu.addItem(Painter.emptyHint(this.menu.itemWidth, (byte) (this.screenWidth / 40)));
        } else {
            Painter.layoutMenu(this.menu, this.screenWidth, totalPages, currentPage);
        }
    }

    private static void loadMessages() {
        // Skips everything when a page is already cached, which keeps edits made to the cached
        // messages.
        if (messages == null) {
            messages = GameCanvas2.getMessageList(pageNo, pageSize);
            totalPages = GameCanvas2.totalPages;
            pageNo = currentPage = GameCanvas2.currentPageNo;
            Vector list = messages;
            GameLoopCanvas.trace = "handleMsgs...1";
            System.out.println("......handleMsgs..........1");
            readMessages = Painter.loadRecords();
            System.out.println("......handleMsgs..........2:" + readMessages.size());
            int count = list.size();

            // unread messages are stored locally; stored ones stay unread until opened
            for (int i = 0; i < count; i++) {
                Message entry = (Message) list.elementAt(i);

                // For example, a message fetched unread and never opened keeps its record. If a
                // later fetch reports it read, the else branch marks it unread again.
                if (entry.status == unreadState) {
                    System.out.println("write...1:" + entry.id);
                    Painter.addRecord(entry.id);
                    System.out.println("write...2");
                } else if (readMessages.containsKey(entry.id)) {
                    System.out.println("xiugai chng unread:" + readMessages.size());
                    entry.status = unreadState;
                }
            }
            // Reloaded so the map includes the records just added, because deleteRecord looks up
            // their ids.
            readMessages = Painter.loadRecords();
            GameLoopCanvas.trace = "handleMsgs...2";
        }
    }

    public final void handleKey() {
        super.handleKey();

        if (GameLoopCanvas.keyCode == 98) {
            GameCanvas2.instance.nextState = 0;
        } else if (GameLoopCanvas.keyCode == 99) {
            GameCanvas2.endGame();
        }

        // While the header pane has focus, fire opens the input box in state 1 and down hands
        // focus to the first menu row. Every key returns here, so the menu never sees it.
        if (headerItem.info.focused == true) {
            switch (GameLoopCanvas.keyCode) {
                case Canvas.FIRE:
                    GameCanvas2.getInputBox().setState((byte) 1);
                    return;
                case Canvas.DOWN:
                    headerItem.info.focused = false;
                    menu.focused = true;
                    menu.select(0);
            }

            return;
        }

        // Up on the first row gives focus back to the header: the row's pane and the menu are
        // deselected with -1, and the header's first selectable is chosen.
        if ((menu.selectedIndex == 0) && (GameLoopCanvas.keyCode == Canvas.UP)) {
            menu.focused = false;

            MessageItem menuItem = (MessageItem) menu.getSelected();
            menuItem.pane.focused = false;
            menuItem.pane.select(-1);
            headerItem.info.focused = true;
            menu.select(-1);

            headerItem.info.selectedIndex = 0;

            return;
        }

        // Down on the last row returns before the menu sees the key, so the selection stays on the
        // paging row.
        if ((menu.selectedIndex == (menu.items.size() - 1)) && (GameLoopCanvas.keyCode == Canvas.DOWN)) {
            return;
        }

        menu.handleKey();
    }

    public final void onAction(Object sender, int index) {
        super.onAction(sender, index);
        // Cleared on each action, so a message picked earlier does not linger when this action is
        // not on a message row.
        selectedMessage = null;
        if (sender == menu) {
           Component c = menu.getSelected();
            if (menu.selectedIndex == (menu.items.size() - 1)) { // nextpage & previous page
                // Paging reads the selected label as in DynamicsScreen: "上一页" steps back, and
                // anything else steps forward.
                MessageItem pageItem = (MessageItem) c;
                Component pageText = (Component) pageItem.pane.selectables.elementAt(pageItem.pane.selectedIndex);
                if(pageText.text.equals("上一页") == true) {
                    System.out.println("...prePage");
                    pageNo--;
                    loadPageAsync();
                }
                else {
                    System.out.println("...nextPage");
                    pageNo++;
                    loadPageAsync();
                }
                return;
            }

            if(c instanceof MessageItem) {
                MessageItem item = (MessageItem) menu.getSelected();
                // Menu rows line up with messages by index, because rows are built in vector order
                // and deletions remove from both together.
                selectedMessage = (Message) messages.elementAt(menu.selectedIndex);
                if (selectedMessage.status == unreadState) {
                    // View and reply both delete the local unread record and set status 0 before
                    // switching. View goes to state 16 with HelpScreen told to return to 6; reply
                    // goes to state 17.
                    if (item.pane.selectedIndex == 0) {
                        deleteRecord(selectedMessage.id);
                        selectedMessage.status = 0;
                        HelpScreen.message = selectedMessage;
                        HelpScreen.returnCode = 6;
                        GameCanvas2.instance.nextState = 16;

                        return;
                    }
                    if (item.pane.selectedIndex == 1) {
                        deleteRecord(selectedMessage.id);
                        selectedMessage.status = 0;
                        ListScreen.returnPage = 6;
                        GameCanvas2.instance.nextState = 17;

                        return;
                    }
                    // Any other index on an unread row is the delete action.
                    confirmDelete();
                    return;
                }
                // Read rows have only view at 0 and delete at 1.
                if (item.pane.selectedIndex == 0) {
                    HelpScreen.message = selectedMessage;
                    HelpScreen.returnCode = 6;
                    GameCanvas2.instance.nextState = 16;
                    return;
                }
                if (item.pane.selectedIndex == 1) {
                    confirmDelete();
                }
            }
        }
    }

    private void loadPageAsync() {
        GameCanvas2.showLoading();
        new PageLoader(this).start();
    }

    private static void deleteRecord(String messageId) {
        // The id must have a local record, since the map value is unboxed directly.
        Painter.deleteRecord(((Integer) readMessages.get(messageId)).intValue());
        readMessages = Painter.loadRecords();
    }

    private void confirmDelete() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("确认删除?");
        GameCanvas2.screens[1] = dialog;
    }

    /**
     * Removes the first cached message with a matching id and does nothing when no page is cached.
     */
    public static void removeMessageEntry(Message entry) {
        if (messages == null) {
            return;
        }
        int size = messages.size();
        for (int i = 0; i < size; i++) {
            String msgId = ((Message) messages.elementAt(i)).id;
            if (entry.id.equals(msgId) == true) {
                messages.removeElementAt(i);
                return;
            }

        }
    }

    /**
     * Package-level entry points to the private load, menu removal and build steps.
     */
    static void reloadMessages() {
        loadMessages();
    }

    static void removeMenuItem(MessageScreen screen) {
        screen.components.removeElement(screen.menu);
    }

    static void rebuildList(MessageScreen screen) {
        screen.buildMessageList();
    }

    /**
     * Deletes the message chosen in onAction on the server. Only when that succeeds is it dropped
     * from the cache and the menu, and for an unread message its local record is removed too. A
     * page left empty is reloaded.
     */
    static void deleteCurrentMessage(MessageScreen screen) {
        if (selectedMessage.status == unreadState) {
            if (GameCanvas2.deleteMessage(selectedMessage.id)) {
                deleteRecord(selectedMessage.id);
                messages.removeElement(selectedMessage);
                screen.menu.removeSelected();
            }
        } else if (GameCanvas2.deleteMessage(selectedMessage.id)) {
            messages.removeElement(selectedMessage);
            screen.menu.removeSelected();
        }

        if (messages.size() == 0) {
            screen.loadPageAsync();
        }
    }

}
