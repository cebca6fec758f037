/*
 * List row that draws an icon at a fixed left inset with an info pane to its right, both centred
 * vertically. The row height tracks the taller of icon and pane plus padding. The icon must be set
 * before layoutWith or paint, since both read its size.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageItem extends Component {
	private Image icon;
	public Pane info;

	private int iconLeft = 9;
	public int textGap = 9;
	private int rightPadding = 4;
	private int verticalPadding = 3;
	public boolean highlighted;

	public ImageItem() {
	}

	public ImageItem(int y, int width) {
		this.y = y;
		this.width = width;
	}

	public final void setIcon(Image image) {
		icon = image;
		updateHeight();
	}

	public final void layoutWith(Pane pane) {
		info = pane;
		updateHeight();

		int left = iconLeft + icon.getWidth() + textGap;
		pane.setMaxHeight(this.height);
		// The pane starts after the inset, icon and gap, e.g. 9 + 32 + 9 = 50 for a 32-pixel icon.
		// It is centred by halving with a shift: a 40-pixel row and 30-pixel pane give (40 - 30)
		// >> 1 = 5.
		pane.setBounds(left, this.y + (this.height - info.height >> 1), this.width - left
				- rightPadding, this.height);
	}

	private void updateHeight() {
		int infoHeight = (info != null) ? info.preferredHeight : 0;
		int iconHeight = (icon != null) ? icon.getHeight() : 0;

		if (infoHeight > iconHeight) {
			// Padding goes above and below, e.g. a 20-pixel pane beside a 32-pixel icon gives 32 +
			// 3 + 3 = 38.
			height = (infoHeight + verticalPadding + verticalPadding);
		} else {
			height = (iconHeight + verticalPadding + verticalPadding);
		}
	}

	public void paint(Graphics g) {
		if (highlighted) {
			Painter.fillHighlight(g, 10000536, iconLeft - 2, y + (height - icon
					.getHeight() >> 1)
					- 2, icon.getWidth() + 4, icon.getHeight() + 4);
		}

		super.paint(g);
		g.drawImage(icon, iconLeft, y + (this.height - icon.getHeight() >> 1),
				0);
		// The pane's y is recomputed on every paint, so it follows the row wherever the menu has
		// moved it.
		info.y = (y + (this.height - info.height >> 1));
		info.paint(g);
	}
}
