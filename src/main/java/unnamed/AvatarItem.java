/*
 * Header row that shows the user's head icon beside a pane holding the nickname and a selectable
 * "(修改)" (modify) label, drawn over a filled background. The static images are loaded once when
 * the class initialises and are reused by other screens for list rows, unread markers and locks.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AvatarItem extends ImageItem
{
	private static Image defaultHead = Painter.loadImage("/res/head.png");
	public static Image smallHeadImage = Painter.loadImage("/res/head_s.png");
	public static Image achieveIcon = Painter.loadImage("/res/achieve_icon.png");
	public static Image unreadIcon;
	public static Image lockIcon = Painter.toGrey(Painter.loadImage("/res/lock.png"));
	public Profile userInfo;
	private Image headIcon;

	static {
		unreadIcon = Painter.loadImage("/res/unreadMsg.png");
	}

	public AvatarItem(int y, int width) {
		super(y, width);

		// With no logged-in user, a fresh Profile with a fixed name, province, city and mood fills
		// the row.
		if (GameCanvas2.currentUser == null) {
			userInfo = new Profile();
			userInfo.name = "叮当";
			userInfo.province = "江苏";
			userInfo.city = "南京";
			userInfo.mood = "开心";
		} else {
			userInfo = GameCanvas2.currentUser;
		}

		headIcon = Painter.loadImage(GameCanvas2.iconPath);
		// If the configured icon path yields no image, the bundled head image is used instead.
		if (headIcon == null) {
			headIcon = defaultHead;
		}

		setIcon(headIcon);
		buildInfoForm();

	}

	public final Pane buildInfoForm() {
		Pane sp = new Pane();
		sp.font = AppFonts.defaultFont;
		// The first layoutWith gives the pane its bounds before text is added. The second, after
		// sp.layout(), recomputes the row height from the finished pane.
		layoutWith(sp);
		sp.padding = 10;

		Component nickname = sp.addText(userInfo.name, 4158986);
		// The modify label is placed right after the nickname on the same line and added to
		// selectables, so focus can land on it.
		Component mod = new Component(4158986, "(修改)");
		mod.x = nickname.x + nickname.width;
		mod.y = nickname.y;
		mod.height = nickname.height;
		mod.width = sp.font.stringWidth("(修改)");
		sp.items.addElement(mod);
		sp.selectables.addElement(mod);
		sp.focused = false;
		sp.layout();
		layoutWith(sp);
		return sp;
	}

	public final void paint(Graphics graphics) {
		paintBackground(graphics, 15527148);
		super.paint(graphics);
	}
}
