/*
 * Abstract base for the game's screens: subclasses supply update and render, may override the
 * onHide and onShow hooks, and share static screen size, frame and sound state. The static drawing
 * helpers clip the Graphics to a target rectangle and draw a whole image shifted so that one cell
 * of a strip falls inside it. They then reset the clip to the saved origin with the full screen
 * size.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public abstract class BaseScreen {
	static boolean initialized = true;
	public static int screenWidth = 240;
	public static int screenHeight = 320;
	static int frameCounter = 0;
	static boolean paused = false;
	public static boolean soundOn;
	public static boolean vibrateOn;
	public byte alpha;
	private static Player player = null;
	/**
	 * Proportional, plain, small system font, using the MIDP face, style and size constants.
	 */
	public static Font font = Font.getFont(64, 0, 8);

	static {
		Font.getFont(32, 0, 0);
		Font localFont = Font.getFont(64, 0, 8);
		localFont.getHeight();
	}

	static void collectGarbage() {
		// Yields after the collection request so that other threads get a turn.
		System.gc();
		Thread.yield();
	}

	static final void drawNumber(Graphics g, Image digits, int digitWidth, int digitHeight, int anchor, int value, int x, int y) {
		// glyph 10 of the strip is the minus sign
		if (value < 0) {
			drawImageOffset(digits, 10 * digitWidth, 0, x - digitWidth, y, digitWidth, digitHeight, g);
		}
		// Glyph n sits at n*digitWidth in the strip, and digit j-1 lands at x+(j-1)*digitWidth;
		// for example, 42 with width 10 draws 4 at x and 2 at x+10.
		String str = String.valueOf(Math.abs(value));
		int i = str.length();
		for (int j = i; j > 0; j--){
			drawImageOffset(digits, digitWidth * Integer.parseInt(str.substring(j - 1, j)), 0, x - digitWidth + digitWidth * j, y, digitWidth, digitHeight, g);
		}

	}

	static final void drawNumberRight(Graphics g, Image digits, int digitWidth, int digitHeight, int anchor, int value, int x, int y) {
		String str = String.valueOf(Math.abs(value));
		int i = str.length();
		for (int j = i; j > 0; j--){
			// Uses fixed 8x11 cells, and the last digit always starts at x+8, so the number grows
			// leftward: 123 draws 1 at x-8, 2 at x and 3 at x+8.
			drawImageOffset(digits, 8 * Integer.parseInt(str.substring(j - 1, j)), 0, x + j * 8 - 8 * (i - 1), y, 8, 11, g);
		}
	}

	public abstract void update();

	public abstract void render(Graphics g);

	static final Image loadImage(String pngName) {
		try {
			// On failure, prints a not-found message and the stack trace, then returns null.
			return Image.createImage("/XL/" + pngName + ".png");
		} catch (Exception e) {
			System.out.println("找不到"+pngName);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Number-pad keys 2, 4, 5, 6 and 8 (codes 50 to 56) become negative codes; any other key
	 * passes through unchanged.
	 */
	protected static int mapKeyCode(int key) {
		switch (key) {
		case 52:
			return -3;
		case 50:
			return -1;
		case 54:
			return -4;
		case 56:
			return -2;
		case 53:
			return -5;
		}
		return key;
	}

	protected void onHide() {
	}

	protected void onShow() {
	}

	static final void drawImageClipped(Image image, int cropX, int x, int y, int width, int height, int cropWidth, Graphics g){
		int j = g.getClipX();
		int k = g.getClipY();

		g.setClip(x, y, width, height);
		// Shifting by cropX cells horizontally and cropWidth cells vertically places that grid
		// cell inside the clip; anchor 20 is top-left.
		g.drawImage(image, x - cropX * width, y - cropWidth * height, 20);

		g.setClip(j, k, screenWidth, screenHeight);
	}

	static final void drawImageOffset(Image image, int dx, int dy, int x, int y, int width, int height, Graphics g) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();

		g.setClip(x, y, width, height);
		g.drawImage(image, x - dx, y - dy, 20);

		g.setClip(clipX, clipY, screenWidth, screenHeight);
	}

	static final void drawSprite(Image image, int frame, int x, int y, int width, int height, Graphics g, boolean flag) {

		// Frame 100 means draw nothing.
		if (frame == 100)
			return;
		int i = g.getClipX();
		int j = g.getClipY();

		g.setClip(x, y, 52, 40);
		// Frames are 52x40 cells laid side by side in one row, and transform 2 mirrors the chosen
		// frame horizontally.
		g.drawRegion(image, frame * 52, 0, 52, 40, 2, x, y, 20);
		g.setClip(i, j, screenWidth, screenHeight);
	}
}
