/*
 * Draws a button as a filled rectangle with its text centered on the rectangle's midpoint, e.g. x
 * + width / 2.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ActionButton
	extends Button
{

	public ActionButton(final String text, final Font font)
	{
		super(text, font);
	}

	/**
	 * The selected state inverts the colours: the fill uses the colour that the normal state uses
	 * for text.
	 */
	public final void paintSelected(final Graphics g)
	{
		if(font != null)
			g.setFont(font);
		g.setColor(4158986);
		g.fillRect(x, y, width, height);
		g.setColor(16777215);
		Painter.drawCentered(g, text, x + (width >> 1), y + (height >> 1));
	}

	public final void paint(final Graphics g)
	{
		if(font != null)
			g.setFont(font);
		g.setColor(14013909);
		g.fillRect(x, y, width, height);
		g.setColor(4158986);
		Painter.drawCentered(g, text, x + (width >> 1), y + (height >> 1));
	}
}
