/*
 * Draws its text in one fixed colour, 10 pixels right of the label's own x. It is centered
 * vertically in the label's height, anchored top-left (Graphics.TOP | Graphics.LEFT = 20).
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class TextLabel
	extends Component
{

	private final int textOffset;

	TextLabel(final String title, final Font font, final int width)
	{
		super(0, title, font);
		textOffset = 10;
		this.width += textOffset;
	}


	public final void paint(final Graphics g)
	{
		paintText(g);
	}

	public final void paintText(final Graphics g)
	{
		g.setColor(3749173);
		g.drawString(text, x + textOffset, y + ((height - g.getFont().getHeight()) >> 1), 20);
	}
}
