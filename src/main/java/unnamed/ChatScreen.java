package unnamed;

public final class ChatScreen extends ButtonScreen
{
    public static CommentInfo userData;
    public static int mode;
    private Pane contentPane;

    public ChatScreen()
    {
        int top = contentY;
        String title = "";
        if(mode == 0) {
            title  = (userData.nickname == null) ? GameCanvas2.currentUser.nickname : userData.nickname;
        }
        else if(mode == 1) {
            title = "我";
        }
        addTitle(title + "说:", 25, top, 10);

        contentPane = Pane.fromText(userData.content, contentWidth * 10 / 11, 0);
        contentPane.font = AppFonts.defaultFont;
        contentPane.setBounds(contentX, contentY + 25, contentWidth, contentHeight);
        add(contentPane);

        contentPane.focused = true;
        contentPane.selectedIndex = 0;
    }

    public final void handleKey()
    {
        super.handleKey();

        if (GameLoopCanvas.pressedKey == 98) {
            ((PlayerState) GameCanvas2.instance).state = 4;
            return;
        }
        if (GameLoopCanvas.pressedKey == 99) {
            GameCanvas2.endGame();
        }

    }

}
