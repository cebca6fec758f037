/*
 * Shows a text-entry screen chosen by a numeric state and routes the result back to the game.
 * setState fills either a single-field form (free or numeric text) or a multi-line text box, then
 * displays it through GameCanvas2's display once the game has started, otherwise through MyMidlet.
 * OK returns to the full-screen game canvas and then hands this box and the state to the listener,
 * which can read the text through getTextField or getTextBox; cancel only returns to the game.
 */
package unnamed;

import engine.base.MyMidlet;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class InputBox implements CommandListener, ItemCommandListener {
    private Command backCommand;
    public InputListener listener;
    private Command okCommand;
    private Command cancelCommand;
    private Form form;
    private TextBox textBox;
    private TextField textField;
    private Alert alert;
    /**
     * Last value passed to setState; handed back to the listener on OK.
     */
    private byte state;
    /**
     * When non-null, prefills the text box in states 9, 11, 13 and 14.
     */
    public static String editText = null;

    private Form getForm() {
        if (form == null) {
            form = new Form(null);
            form.setCommandListener(this);
        }
        return form;
    }

    public final TextBox getTextBox() {
        if (textBox == null) {
            // Created with a 100-character limit, which the text-box states lower to 50.
            textBox = new TextBox(null, null, 100, TextField.ANY);
            textBox.setCommandListener(this);

        }
        return textBox;
    }

    public final TextField getTextField() {
        if (textField == null)
            textField = new TextField(null, null, 16, TextField.ANY);
        return textField;
    }

    private Alert getAlert() {
        if (alert == null)
            alert = new Alert(null);
        return alert;
    }

    public final void setState(byte state) {
        this.state = state;
        // States 1, 2, 4, 5 and 6 give a free-text field, 3, 10 and 12 a numeric one, 9, 11, 13
        // and 14 the text box; any other value leaves the form as it was but still shows it.
        switch (state) {
            case 1:
            case 4:
                setupTextField("", TextField.ANY);
                break;
            case 5:
            case 6:
            case 2:
                setupTextField("", TextField.ANY);
                break;
            case 3:
            case 10:
            case 12:
                setupTextField("", TextField.NUMERIC);
                break;

            case 9:
            case 11:
            case 13:
            case 14:
                getTextBox().setString("");
                textBox.removeCommand(okCommand);
                textBox.removeCommand(backCommand);
                textBox.setString("");

                textBox.setTitle("信息编辑");

                textBox.setMaxSize(50);
                if (editText != null)
                    textBox.setString(editText);
                textBox.addCommand(okCommand);
                textBox.addCommand(cancelCommand);
                break;
        }
        // The screen shown matches the first switch: the text box for 9, 11, 13 and 14, the form
        // for every other state.
        switch (state) {
            case 9:
            case 11:
            case 13:
            case 14:
                if (GameCanvas2.gameStarted)
                    Display.getDisplay(GameCanvas2.midlet).setCurrent( getTextBox());
                else
                MyMidlet.instance. showScreen( getTextBox());
                break;

            default:
                if (GameCanvas2.gameStarted)
                    Display.getDisplay(GameCanvas2.midlet).setCurrent(getForm());
                else
                MyMidlet.instance. showScreen( getForm());
                break;
        }
    }

    private void setupTextField(String value, int constraint) {
        // Clears earlier items so the form holds only the one text field appended at the end.
        getForm().deleteAll();
        form.removeCommand(okCommand);
        form.removeCommand(backCommand);
        getTextField().setMaxSize(16);
        getTextField().setString(value);
        // Any exception from setConstraints is ignored and the form is still built.
        try {
            getTextField().setConstraints(constraint);
        } catch (Exception _ex) {
        }
        form.addCommand(okCommand);
        form.addCommand(cancelCommand);
        form.append(textField);
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            String s;
            // Text comes from the field once one has been created, otherwise from the text box.
            if (textField != null)
                s = textField.getString();
            else
                s = textBox.getString();
            if (s != null) {
                boolean valid = true;
                if (valid && s.length() < 0) {
                    valid = false;
                    getAlert().setTitle("错误");
                    alert.setString("长度输入过短，正确输入为5-12位之间!");
                    alert.setTimeout(2000);
                    alert.setType(AlertType.INFO);
                    if (GameCanvas2.gameStarted)
                        Display.getDisplay(GameCanvas2.midlet).setCurrent(alert, form);
                    else
                    MyMidlet.instance. display.setCurrent( alert, form);
                }
                if (valid) {
                    // The game canvas is shown before the listener runs, so a listener that opens
                    // another screen replaces it.
                    if (GameCanvas2.gameStarted) {
                        Display.getDisplay(GameCanvas2.midlet).setCurrent( GameCanvas2.mainCanvas);
                        GameCanvas2.mainCanvas.setFullScreenMode(true);
                    } else
                    MyMidlet.instance.showGameFullScreen();
                    if (listener != null)
                        listener.onInputResult(this, state);
                }
            }
        } else if (c == cancelCommand) {
            if (GameCanvas2.gameStarted) {
                Display.getDisplay(GameCanvas2.midlet).setCurrent( GameCanvas2.mainCanvas);
                GameCanvas2.mainCanvas.setFullScreenMode(true);
            } else
            MyMidlet.instance.showGameFullScreen();
        }
    }

    public final void commandAction(Command c, Item item) {
        // Appends the item's label to the end of the text box contents.
        getTextBox().insert(item.getLabel(), getTextBox().size());
    }


    /**
     * Commands are created once and reused across every state.
     */
    public InputBox() {
        backCommand = new Command("返回", Command.BACK, 0);
        okCommand = new Command("确定", Command.OK, 0);
        cancelCommand = new Command("取消", Command.CANCEL, 0);
    }
}
