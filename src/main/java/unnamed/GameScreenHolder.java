package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

// GameScreenHolder: the game MIDlet's root screen; it builds the game's MainCanvas (which starts
// the frame loop) and puts it on the display.
final class GameScreenHolder extends Form {

    GameScreenHolder(MIDlet midlet, Displayable current) {
        super(null);
        Display.getDisplay(midlet).setCurrent(new MainCanvas());
    }
}
