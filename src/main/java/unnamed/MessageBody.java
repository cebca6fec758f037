/*
 * An ImageItem that fills its background with the same fixed colour as HighlightRow before
 * painting its normal content.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class MessageBody extends ImageItem {
		
	MessageBody(int y, int width) {
		super(y, width);
	}

	public final void paint(Graphics g) 
	{	
		paintBackground(g, 15527148);			
		super.paint(g);
	}
}
