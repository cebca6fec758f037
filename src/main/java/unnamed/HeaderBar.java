/*
 * Screen whose body starts 25 pixels below the top, leaving a strip for paintHeader. paintHeader
 * draws a white, outlined background and three stacked colour bars. Fire, key 98 or key 99 clears
 * slot 1 of GameCanvas2.screens.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class HeaderBar extends ButtonScreen
{
    public HeaderBar()
    {
        setMode((byte)1);
        x = screenX;
        y = screenY + 25;
        width = screenWidth;
        // The 25 pixels match the bars drawn in paintHeader: 12 + 11 + 2.
        height = screenHeight - 25;
    }

    public final void paintHeader(Graphics g)
    {
        g.setFont(AppFonts.defaultFont);
        g.setClip(screenX, screenY, screenWidth, screenHeight);
        g.setColor(16777215);
        g.fillRect(screenX, screenY, screenWidth, screenHeight);
        g.setColor(0);
        // drawRect covers width + 1 pixels, so 1 is subtracted to keep the outline inside the
        // screen.
        g.drawRect(screenX, screenY, screenWidth - 1, screenHeight - 1);

        int y = screenY;

        g.setColor(6841958);
        g.fillRect(screenX, y, screenWidth, 12);
        y += 12;

        g.setColor(2499621);
        g.fillRect(screenX, y, screenWidth, 11);
        y += 11;

        g.setColor(4159242);
        g.fillRect(screenX, y, screenWidth, 2);
    }

    public final void handleKey()
    {
        super.handleKey();
        if(GameLoopCanvas.keyCode == Canvas.FIRE || GameLoopCanvas.keyCode == 99 || GameLoopCanvas.keyCode == 98)
            GameCanvas2.screens[1] = null;
    }

    public final void paintBody(Graphics g)
    {
        super.paintBody(g);
    }
}
