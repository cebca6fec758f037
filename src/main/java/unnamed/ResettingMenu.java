package unnamed;

final class ResettingMenu extends Menu
{
    public final void onFocusReset()
    {
        super.onFocusReset();
        if(selectedIndex == 0)
            scrollOffset = 0;
    }

}
