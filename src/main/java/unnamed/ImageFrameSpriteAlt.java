/*
 * Same outline as ImageFrameSprite: passing width-1 to drawRect makes the frame cover exactly
 * width by height pixels.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ImageFrameSpriteAlt extends SpriteImage {
    public final void paintBorder(Graphics g, int color) {
        g.setColor(color);
        g.drawRect(x, y, width - 1, height - 1);
    }

    ImageFrameSpriteAlt(Image image) {
        super((byte) 0, image);
    }
}
