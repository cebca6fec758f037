/*
 * Hosts the game canvas as a MIDlet: construction publishes the single instance and builds the
 * canvas, startApp and showGameFullScreen put that canvas on screen, and showScreen swaps in any
 * other displayable. commandAction reacts only to the log form's back and clear commands.
 */
package engine.base;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import unnamed.GameLoopCanvas;
import unnamed.Painter;

public class MyMidlet extends MIDlet implements CommandListener {
    public Display display;

    public GameLoopCanvas gameCanvas;

    public MyMidlet () {
        // Published before the canvas is built, so other classes can reach this MIDlet through
        // instance.
        instance = this;
        display = Display.getDisplay( this );
        gameCanvas =  new GameLoopCanvas( this );
    }

    public void startApp() {
        Display.getDisplay( this ).setCurrent( gameCanvas );
    }

    public final void showGameFullScreen () {
        Display.getDisplay( this ).setCurrent( gameCanvas );
        // Full-screen mode is switched on after the canvas becomes current; startApp leaves the
        // mode as it is.
        gameCanvas.setFullScreenMode( true );
    }

    public void pauseApp() {}

    public static MyMidlet instance;

    public void destroyApp(boolean unconditional) {
    }


    public final void showScreen( Displayable d ) {
        Display.getDisplay( this ).setCurrent( d );
    }

    private Form logForm;
    private Command backCommand;
    private Command clearCommand;

    public void commandAction (Command c, Displayable d) {
        Painter.log( " commandAction     " + d );
        // Commands from any other displayable are ignored.
        if ( d == logForm ) {
            if ( c == backCommand ) {
                showGameFullScreen();
            }
            else if ( c == clearCommand ) {
                // Builds the form lazily, reusing any existing commands, and registers this MIDlet
                // as its listener.
                if ( logForm == null ) {
                    logForm = new Form( "LOG",null);
                    logForm.addCommand( clearCommand == null ? ( clearCommand = new Command( "清除",
                            Command.OK, 0 ))
                            : clearCommand );
                    logForm.addCommand( backCommand == null ? ( backCommand = new Command( "返回",
                            Command.BACK, 0 )) : backCommand );
                    logForm.setCommandListener( this );
                }

                logForm.deleteAll();
            }
        }
    }
}
