/*
 * Menu that resets its scroll offset to the top when shown with the first row selected.
 */
package unnamed;

final class ResettingMenu extends Menu
{
    public final void show()
    {
        super.show();
        if(selectedIndex == 0)
            scrollOffset = 0;
    }

}
