/*
 * An ImageItem that fills its background with a fixed colour before painting its normal content.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class HighlightRow extends ImageItem {
	
	HighlightRow(int y, int width) {
		super(y, width);
	}

	public final void paint(Graphics g) {			
		paintBackground(g, 15527148);
		super.paint(g);
	}
}
