/*
 * Paints the background fill first, so the inherited content is drawn on top of it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class TitleBar
	extends ImageItem
{

	TitleBar(final int length, final int height)
	{
		super(length, height);
	}


	public final void paint(final Graphics g)
	{
		paintBackground(g, 15527148);
		super.paint(g);
	}
}
