/*
 * Background job that refetches a DynamicsScreen page and swaps in a freshly built list menu. It
 * then hides the loading indicator that reloadDynamics showed before starting it.
 */
package unnamed;

final class DeleteThread extends Thread
{
    private DynamicsScreen owner;
    DeleteThread(DynamicsScreen owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        DynamicsScreen.reloadFromOwner(owner);
        owner.components.removeElement(owner.menu);

        DynamicsScreen.rebuildFromOwner(owner);
        owner.add(owner.menu);
        owner.menu.focused = true;
        owner.menu.show();
        GameCanvas2.hideLoading();
    }
}
