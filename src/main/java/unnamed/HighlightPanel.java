/*
 * An ImageItem that fills its background with a fixed colour before its normal paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class HighlightPanel extends ImageItem {
	HighlightPanel(int y, int width) {
		super(y, width);
	}

	public final void paint(Graphics g) {
		paintBackground(g, 15527148);
		super.paint(g);
	}
}
