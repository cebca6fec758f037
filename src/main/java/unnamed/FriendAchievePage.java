/*
 * Builds a read-only screen of the unlocked achievements of the friend whose id and name are in
 * the static fields. The constructor filters the fetched list and stacks three parts: a header bar
 * with an icon and the user-agent text, a title row, and a menu with one row per achievement
 * showing title, detail, description and value. An empty list yields a single hint row instead.
 * Key handling runs the base screen first, then the state and exit checks, then passes the key to
 * the menu.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * 好友成就
 */
public final class FriendAchievePage extends ButtonScreen {
    /**
     * Static, so friendName and friendId must be assigned before the page is constructed, because
     * the constructor reads them directly.
     */
    public static String friendName;
    public static String friendId;
    private Menu achieveMenu;
    private ImageItem titleBar;
    private Vector achievements;

    public FriendAchievePage() {
        System.out.println("...........friend achieve init 1");
        // Only unlocked entries are copied into this field; the local variable declared below
        // shadows it while holding the full fetched list.
        this.achievements = new Vector();
        // 取成就数据
        Vector achievements = GameCanvas2.getFriendAchievements(friendId);
        int achieveSize = achievements.size();
        AchievementInfo achievement;
        for (int i = 0; i < achieveSize; i++) {
            achievement = (AchievementInfo)achievements.elementAt(i);
            if (achievement.isUnlocked) {
                this.achievements.addElement(achievement);
            } 
        }
        System.out.println("...........friend achieve init 2");
        font = AppFonts.font;
        achieveMenu = new ResettingMenu();
        achieveMenu.setWidth(screenWidth);
        achieveMenu.focused = false;
        
        // y tracks the next free vertical position: it grows by the header height, then by 25 for
        // the title row, and the menu takes whatever height is left below that.
        int y = this.y;
        titleBar = new HighlightSmallItem(y, width);
        add(titleBar);
        titleBar.setIcon(Painter.loadImage(GameCanvas2.iconPath));
        Pane userLine = new Pane();
        userLine.font = AppFonts.font;
        userLine.lineSpacing = 20;
        userLine.addText(GameCanvas2.userAgent, 0x3f760a);
        titleBar.layoutWith(userLine);
        
        y += titleBar.height;
        addTitle("好友"+ friendName + "的成就", 25, y, 6);
        y += 25;
        
        achieveMenu.setBounds(0, y, width, height - (y - this.y));
        
        Image star = Painter.loadImage("/res/star.png");
        Image unlock = Painter.loadImage("/res/lock-open.png");
        
        int size = this.achievements.size();
        for (int i = 0; i < size; i++) {
            System.out.println(".................1");
            AchievementInfo a = (AchievementInfo)this.achievements.elementAt(i);
            ImageItem item = new ImageItem();
            item.highlighted = true;
            item.setIcon(AvatarItem.achieveIcon);
            item.width = achieveMenu.itemWidth;
    
            Pane p0 = new Pane();
            // The wrap width is derived from the screen width; a 240-pixel screen gives 6.
            p0.margin = (byte)(screenWidth / 40);
            p0.spacing = 2;
            p0.lineSpacing = 2;
            p0.font = AppFonts.font;
            p0.fitContent = false;
            item.layoutWith(p0);
    
            Panel name = p0.addText(a.title, 0);
            name.font = AppFonts.smallFont;
            
            p0.addItem(new SpriteImage(0, star));
            p0.addLabel(a.feint + "", 0, AppFonts.smallFont);
            
            System.out.println(".................2");
            Painter.addWrapped(p0, a.description, p0.innerWidth, 0);
            
            p0.addItem(new SpriteImage(0, unlock));
            p0.addLabel(Painter.formatTime(a.unlockDate), 0, AppFonts.smallFont);
            
            // The pane itself is not selectable and starts at selection 0; layoutWith is called
            // again after these settings and once more after the item joins the menu.
            p0.focused = false;
            p0.select(0);
            item.layoutWith(p0);
    
           
            achieveMenu.addItem(item);
            item.layoutWith(p0);
        }
    
        // With no unlocked achievements the menu gets one hint row, so it is never empty when
        // activated.
        if (size == 0) {
            Component item = Painter.emptyHint(achieveMenu.itemWidth, (byte)(screenWidth / 40));
            achieveMenu.addItem(item);
        }
        add(achieveMenu);
        
        // The menu stays unfocused while rows are added and is focused and activated only at the
        // end.
        achieveMenu.focused = true;
        achieveMenu.show();
    }

    public final void handleKey() {
        super.handleKey();
        // The base handling runs first, and the menu still receives the key after a state change
        // has been requested here.
        if (GameLoopCanvas.keyCode == 98) {
            GameCanvas2.instance.nextState = 2;
        } else if (GameLoopCanvas.keyCode == 99) {
            GameCanvas2.endGame();
        }
        achieveMenu.handleKey();
    }
}
