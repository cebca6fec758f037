/*
 * Thread that calls GameApi.startGame with the shared MIDlet instance.
 */
package unnamed;

final class StartupThread extends Thread
{

    StartupThread(GameCanvas canvas)
    {
    }

    public final void run()
    {
    	GameApi.startGame(GameMIDlet.instance);
    }
}
