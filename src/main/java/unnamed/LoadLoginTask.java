/*
 * Logs in (state 99): auto registration, the module list from the server, then the hub that update() switches to.
 */
package unnamed;

final class LoadLoginTask extends Thread {
    private GameCanvas2 owner;

    LoadLoginTask(GameCanvas2 owner) {
        this.owner = owner;
    }

    public final void run() {
        GameCanvas2.autoLogin();
        GameCanvas2.loadModules();
        owner.mainMenu = new ChallengeScreen();
    }
}
