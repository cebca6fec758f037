/*
 * Paints the background fill first, so the inherited content is drawn on top of it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class TitleBar
	extends ImageItem
{

	TitleBar(final int y, final int width)
	{
		super(y, width);
	}


	public final void paint(final Graphics g)
	{
		paintBackground(g, 15527148);
		super.paint(g);
	}
}
