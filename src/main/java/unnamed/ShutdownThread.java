/*
 * Thread that calls GameApi.startGameFast with the shared MIDlet instance.
 */
package unnamed;

final class ShutdownThread extends Thread
{

    ShutdownThread(GameCanvas canvas)
    {
    }

    public final void run()
    {
    	GameApi.startGameFast(GameMIDlet.instance);
    }
}
