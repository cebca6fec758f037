package unnamed;

import javax.microedition.lcdui.Graphics;

final class HighlightPanel extends ImageItem {
	HighlightPanel(int width, int height) {
		super(width, height);
	}

	public final void paint(Graphics g) {
		paintBackground(g, 15527148);
		super.paint(g);
	}
}
