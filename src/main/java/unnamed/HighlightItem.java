/*
 * ImageItem that paints a filled background before its icon and pane; DynamicsScreen uses it for
 * the header row.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class HighlightItem extends ImageItem
{

    HighlightItem(int y, int width)
    {
        super(y, width);
    }

    public final void paint(Graphics graphics)
    {
        paintBackground(graphics, 15527148);
        super.paint(graphics);
    }
}
