/*
 * Draws text like TextLabel, but at absolute x 10 whatever its own x is, and centered vertically
 * within its height.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class FixedLabel
	extends Component
{

	private final int textOffset;

	FixedLabel(final String s, final Font font, final int width)
	{
		super(0, s, font);
		textOffset = 10;
	}


	public final void paint(final Graphics g)
	{
		paintText(g);
	}

	public final void paintText(final Graphics g)
	{
		g.setColor(3749173);
		g.drawString(text, textOffset, y + ((height - g.getFont().getHeight()) >> 1), 20);
	}
}
