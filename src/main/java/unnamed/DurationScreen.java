/*
 * Screen for choosing a challenge duration of 6, 12, 24 or 48 hours. Left and right arrow items
 * step through the durations array, and the field shows the current choice. Confirm starts a
 * QueryThread behind the loading indicator, while cancel or key 98 sets the next state to 1. Up
 * and down keys jump between the arrow row and the button row before the menu handles the key
 * itself.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class DurationScreen extends ButtonScreen {
	private String[] durations = { "6", "12", "24", "48" };
	public LabelledField durationItem;

	private Pane menu;
	private long lastActionTime = 0L;
	private String arrowLeft = "＜";
	private String arrowRight = "＞";
	private int selectedIndex = 0;
	int state = 1;
	public static String message;

	public DurationScreen() {
		addTitle("发起挑战", 25, y, 10);
		menu = new Pane();
		menu.setBounds(x, y + 25, width, height - 8);
		menu.border = false;
		menu.spacing = 6;
		menu.padding = 8;
		font = AppFonts.defaultFont;

		// Four fifths of the inner width; the duration field gets a quarter of that, e.g. inner
		// width 200 gives c=160 and a field 40 wide.
		int c = (menu.innerWidth << 2) / 5;
		Component header = new Component(0, "持续时间：", AppFonts.labelFont);
		menu.addItem(header);

		menu.addLabel(arrowLeft, 4158986, AppFonts.symbolFont);
		menu.selectables.addElement(menu.items.lastElement());
		durationItem = new LabelledField(null, font, c >> 2);
		durationItem.text = durations[selectedIndex];
		menu.addItem(durationItem);

		menu.addLabel(arrowRight, 4158986, AppFonts.symbolFont);
		menu.selectables.addElement(menu.items.lastElement());

		menu.addLabel("小时", 0, AppFonts.labelFont);
		Component confirmBack = new Component(4158986, "确定", menu.font);
		menu.addItem(confirmBack);
		menu.selectables.addElement(menu.items.lastElement());
		Component cancelBack = new Component(4158986, "取消", menu.font);
		menu.addItem(cancelBack);
		cancelBack.marginLeft += 10;
		menu.selectables.addElement(menu.items.lastElement());

		add(menu);
		menu.select(0);
		add(menu);
		menu.focused = true;
	}

	public final void onAction(Object source, int action) {
		super.onAction(source, action);
		if (source == menu) {
			// cursor: 0 and 1 are the arrows, 2 is confirm, 3 is cancel
			if (menu.selectedIndex == 0) {
				// Both arrows clamp at the ends, so selectedIndex stays within 0 to 3 and the
				// array access never goes out of range.
				if (selectedIndex - 1 >= 0) {
					selectedIndex--;
					durationItem.text = durations[selectedIndex];
				}
			} else if (menu.selectedIndex == 1) {
				if (selectedIndex + 1 <= durations.length - 1) {
					selectedIndex++;
					durationItem.text = durations[selectedIndex];
				}
			} else {
				if (menu.selectedIndex == 2) {
					// ignore repeated confirms within one second
					if (System.currentTimeMillis() - lastActionTime < 1000) {
						return;
					}
					lastActionTime = System.currentTimeMillis();
					GameCanvas2.showLoading();
					new QueryThread(this).start();
				} else if (menu.selectedIndex == 3) {
					GameCanvas2.instance.nextState = 1;
				}
			}
		}
	}

	public final void handleKey() {
		super.handleKey();
		if (GameLoopCanvas.keyCode == 98) {
			GameCanvas2.instance.nextState = 1;
		} else if (GameLoopCanvas.keyCode == 99) {
			GameCanvas2.endGame();
		} else if (this.menu.selectedIndex <= 1 && GameLoopCanvas.keyCode == Canvas.DOWN) {
			menu.selectedIndex = 2;
			menu.updateSelection();
		} else if (this.menu.selectedIndex > 1 && GameLoopCanvas.keyCode == Canvas.UP) {
			menu.selectedIndex = 1;
			menu.updateSelection();
		}
		this.menu.handleKey();
	}
}
