/*
 * Full-screen view of one comment: a title naming who said it, then a pane holding the text of the
 * static comment. Callers set comment and mode before creating the screen.
 */
package unnamed;

public final class ChatScreen extends ButtonScreen
{
    public static CommentInfo comment;
    public static int mode;
    private Pane contentPane;

    public ChatScreen()
    {
        int top = y;
        String title = "";
        // Mode 0 titles with the comment's name, or with the current user's name when that is
        // null. Mode 1 uses "我" (me), and any other mode leaves the title empty before "说:" is
        // appended.
        if(mode == 0) {
            title  = (comment.name == null) ? GameCanvas2.currentUser.name : comment.name;
        }
        else if(mode == 1) {
            title = "我";
        }
        addTitle(title + "说:", 25, top, 10);

        // The pane gets ten elevenths of the width, e.g. 160 on a 176-pixel screen.
        contentPane = Pane.create(comment.content, width * 10 / 11, 0);
        contentPane.font = AppFonts.defaultFont;
        contentPane.setBounds(x, y + 25, width, height);
        add(contentPane);

        contentPane.focused = true;
        contentPane.selectedIndex = 0;
    }

    public final void handleKey()
    {
        super.handleKey();

        // Key 98 schedules state 4 and returns early; key 99 ends the game.
        if (GameLoopCanvas.keyCode == 98) {
            GameCanvas2.instance.nextState = 4;
            return;
        }
        if (GameLoopCanvas.keyCode == 99) {
            GameCanvas2.endGame();
        }

    }

}
