/*
 * Builds a search form: a phone field, a nickname field and a search button in one menu. Menu
 * commands open an input box for a field or start a background search. The nickname label width is
 * aligned to the phone label so both values start at the same x. Keys go to the base screen, then
 * to the state and exit checks, then to the menu.
 */
package unnamed;

/**
 * 好友查询
 */
public final class SettingsScreen extends ButtonScreen {
    private Menu resultsMenu;
    public LabelledField phoneField; // 手机号码
    public LabelledField nicknameField; // 昵称
    private Button searchButton; // 查询按钮

    public SettingsScreen() {
        addTitle("搜索", 25, y, 10);
        resultsMenu = new Menu();
        resultsMenu.setBounds(x, y + 25, width, height - 25);
        resultsMenu.circular = false;
        resultsMenu.itemGap = 6;
        resultsMenu.rowLimit = 8;
        font = AppFonts.font;
        // Fields take four fifths of the row width: the shift multiplies by 4, then the result is
        // divided by 5, so a 200-pixel row gives 160.
        int valueWidth = resultsMenu.itemWidth << 2;
        valueWidth /= 5;
        phoneField = new LabelledField("手机号码：", font, valueWidth);        
        // The value area is sized from the width of an 11-digit sample string in the current font.
        phoneField.setValueWidth(font.stringWidth("12332123432")); // 设值长度 
        nicknameField = new LabelledField("昵称：", font, valueWidth);
        // 昵称的标签宽度与手机号码对齐
        LabelledField field = nicknameField;
        int labelWidth = phoneField.labelWidth;
        // Both branches give the same result: valueX sits labelWidth plus 5 pixels in from the
        // field's right edge, and the label width is copied from the phone field.
        if (field.label != null) {
            field.valueX = field.width - 5 - labelWidth;
            field.labelWidth = labelWidth;
        } else {
            field.valueX = field.width - labelWidth - 5;
            field.labelWidth = labelWidth;
        }
        nicknameField.setValueWidth(font.stringWidth("啊啊啊啊啊啊啊啊"));
        searchButton = new Button("搜索", font);
        
        resultsMenu.addItem(phoneField);
        resultsMenu.addItem(nicknameField);
        resultsMenu.addItem(searchButton);
        resultsMenu.setDefaultItem(searchButton);
        resultsMenu.select(0);
        
        add(resultsMenu);        
    } // end of SettingsScreen
    
    public final void onAction(Object sender, int command) {
        super.onAction(sender, command);
        if (sender == resultsMenu) {
            // command is the menu index, in the order the items were added: 0 and 1 are the two
            // fields, 2 is the search button.
            switch (command) {
                case 0: // 手机号码
                    GameCanvas2.getInputBox().setState((byte)0x03);
                break;
                case 1: // 昵称
                    GameCanvas2.getInputBox().setState((byte)0x06);
                break;
                case 2: // 搜索
                    GameCanvas2.showLoading();
                    (new SearchThread(this)).start();
                break;
            } // end of switch
        } // end of if
    } // end of onAction 

    public final void handleKey() {
        super.handleKey();
        if (GameLoopCanvas.keyCode == 98) { // 返回 
            GameCanvas2.instance.nextState = 5;
        } else if (GameLoopCanvas.keyCode == 99) { // 退出游戏
            GameCanvas2.endGame();
        }          
        resultsMenu.handleKey();
    } // end of handleKey

} // end of SettingsScreen
