/*
 * Wraps one image as a component the size of that image. It draws the whole image untransformed
 * with its top-left corner at x and y, and draws nothing while hidden.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteImage extends Component {
    private Image image;
    private int imageWidth;
    private int imageHeight;

    public SpriteImage(int id, Image img) {
        this.x = 0;
        this.image = img;
        this.imageWidth = img.getWidth();
        this.imageHeight = img.getHeight();
        this.width = this.imageWidth;
        this.height = this.imageHeight;
    }

    public final void drawContent(Graphics g) {
        if (!this.visible) {
            return;
        }
        g.drawRegion(this.image, 0, 0, this.imageWidth, this.imageHeight, 0, this.x, this.y, 0);
    }
}
