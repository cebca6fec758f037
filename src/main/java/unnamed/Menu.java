/*
 * A vertical list of Components with one selected row: UP/DOWN move the selection (LEFT/RIGHT on a
 * tab bar), the list scrolls to keep it in view and shows a scroll bar, FIRE tells the listener
 * with the selected index. Labels and hint rows (plain texts) are not selectable.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Item positions are kept in content coordinates, with the first row at the list's own y.
 * Scrolling only shifts them while painting and never changes them.
 */
public class Menu extends Component {
    public Vector items = new Vector();
    public int selectedIndex = -1;
    /**
     * Set by select, so that the selected row lies inside y to y + height, and clamped by
     * removeSelected.
     */
    public int scrollOffset;          // pixels the rows are moved up
    public int itemWidth;
    public int itemGap = 2;
    public int itemPadding = 2;
    public int rowLimit;              // at most this many rows drawn from the first visible one; 0 = all
    public int contentHeight;
    public boolean circular;
    public boolean scrollBar = true;
    public boolean showBorder = true;
    public boolean listMode;          // rows separated by lines
    public boolean enabled = true;    // when false FIRE tells nobody
    boolean horizontal;               // a tab bar (ButtonScreen.addTabs)
    private Component defaultItem;

    public Menu() {
        font = AppFonts.defaultFont;
        focused = true;
    }

    /**
     * Items are moved by the same delta as the list, so they keep their place relative to it.
     */
    public void setBounds(int x, int y, int width, int height) {
        int dx = x - this.x;
        int dy = y - this.y;
        super.setBounds(x, y, width, height);
        // Row width is the list width less padding on both sides and 6 pixels for the scroll bar;
        // for example, 100 gives 90.
        itemWidth = width - itemPadding - itemPadding - (scrollBar ? 6 : 0);
        for (int i = 0; i < items.size(); i++) {
            Component c = (Component) items.elementAt(i);
            c.x += dx;
            c.y += dy;
        }
    }

    public final void setWidth(int width) {
        setBounds(x, y, width, height);
    }

    public final void setDefaultItem(Component c) {
        defaultItem = c;
    }

    public final void addItem(Component c) {
        c.listener = this;
        c.x = x + itemPadding;
        // contentHeight is measured from the list's top. A first item 20 high gives contentHeight
        // 20, and a second item 20 high is placed at y + 22, giving 42.
        c.y = y + (items.size() == 0 ? 0 : contentHeight + itemGap);
        items.addElement(c);
        contentHeight = c.y + c.height - y;
    }

    /** c on the row of the item added last, at its right end. */
    public final void addRight(Component c) {
        // Needs at least one item, because Vector.lastElement throws on an empty list.
        Component last = (Component) items.lastElement();
        c.listener = this;
        c.x = x + width - itemPadding - c.width;
        c.y = last.y;
        items.addElement(c);
        contentHeight = Math.max(contentHeight, c.y + c.height - y);
    }

    public final Component getSelected() {
        if (selectedIndex < 0 || selectedIndex >= items.size()) {
            return null;
        }
        return (Component) items.elementAt(selectedIndex);
    }

    private boolean selectable(int index) {
        Object c = items.elementAt(index);
        // On a tab bar every item can be selected; otherwise only Widget, ImageItem and
        // MessageItem instances can, so plain Components are skipped.
        return horizontal || c instanceof Widget || c instanceof ImageItem || c instanceof MessageItem;
    }

    public final void select(int index) {
        // An index out of range or on a row that cannot be selected leaves nothing selected.
        if (index < 0 || index >= items.size() || !selectable(index)) {
            selectedIndex = -1;
            return;
        }
        selectedIndex = index;
        Component c = (Component) items.elementAt(index);
        // Scrolls just enough to show the row. With y 50, height 100, scrollOffset 0 and a row at
        // 180 that is 20 high, the row's bottom 200 is past 150, so scrollOffset becomes 50.
        if (c.y - scrollOffset < y) {
            scrollOffset = c.y - y;
        } else if (c.y + c.height - scrollOffset > y + height) {
            scrollOffset = c.y + c.height - y - height;
        }
    }

    public final void updateSelection() {
        select(selectedIndex);
    }

    /** After the list got the focus or was put on screen: select the current, default or first row. */
    public void show() {
        if (selectedIndex >= 0) {
            select(selectedIndex);
            return;
        }
        int index = (defaultItem != null) ? items.indexOf(defaultItem) : -1;
        if (index < 0) {
            index = 0;
            // The scan stops at the last index either way, and select then rejects that index if
            // it cannot be selected, leaving -1.
            while (index < items.size() - 1 && !selectable(index)) {
                index++;
            }
        }
        select(index);
    }

    public final void removeSelected() {
        Component c = getSelected();
        if (c == null) {
            return;
        }
        // Rows after the removed one move up by its height plus the gap.
        int shift = c.height + itemGap;
        items.removeElementAt(selectedIndex);
        for (int i = selectedIndex; i < items.size(); i++) {
            ((Component) items.elementAt(i)).y -= shift;
        }
        contentHeight -= shift;
        if (scrollOffset > Math.max(0, contentHeight - height)) {
            scrollOffset = Math.max(0, contentHeight - height);
        }
        // Selects the row now at the old index, or the nearest row before it that can be selected,
        // or nothing.
        int index = Math.min(selectedIndex, items.size() - 1);
        while (index >= 0 && !selectable(index)) {
            index--;
        }
        select(index);
    }

    private void move(int direction) {
        int n = items.size();
        int index = selectedIndex;
        // At most n tries, so a list without any row that can be selected cannot loop forever. The
        // loop also stops when the next index does not change.
        for (int i = 0; i < n; i++) {
            int next = BarUtils.computeScrollOffset(circular, index, direction, 1, n);
            if (next == index) {
                return;
            }
            index = next;
            if (selectable(index)) {
                select(index);
                return;
            }
        }
    }

    public void handleKey() {
        if (items.size() == 0) {
            return;
        }
        int key = GameLoopCanvas.keyCode;
        if (horizontal) {
            if (key == Canvas.LEFT || key == Canvas.RIGHT) {
                // Tabs always wrap around, and every LEFT or RIGHT press fires onAction with the
                // new tab index, even if that index is unchanged.
                select(BarUtils.computeScrollOffset(true, selectedIndex, key == Canvas.LEFT ? -1 : 1, 1, items.size()));
                onAction(this, selectedIndex);
            }
            return;
        }
        if (key == Canvas.UP) {
            move(-1);
        } else if (key == Canvas.DOWN) {
            move(1);
        } else if (key == Canvas.FIRE && enabled && selectedIndex >= 0) {
            onAction(this, selectedIndex);
        }
    }

    public void paint(Graphics g) {
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        // Intersects the caller's clip with the list, and the clip saved above is restored at the
        // end so later painting is not cut.
        g.clipRect(x, y, width, height);
        int drawn = 0;
        for (int i = 0; i < items.size(); i++) {
            Component c = (Component) items.elementAt(i);
            // Shifts the row into screen position for this paint only; it is restored below, even
            // for rows that are not drawn.
            c.y -= scrollOffset;
            // Only rows overlapping the visible area are drawn, and no more than rowLimit of them
            // when rowLimit is set.
            if (c.y + c.height > y && c.y < y + height && (rowLimit == 0 || drawn < rowLimit)) {
                drawn++;
                boolean selected = (i == selectedIndex);
                if (horizontal) {
                    // Sets the selected tab to white text on green and the others to green text on
                    // grey.
                    c.level = selected ? 0x3F760A : 0xD5D5D5;
                    c.color = selected ? 0xFFFFFF : 0x3F760A;
                } else if (c instanceof Widget) {
                    ((Widget) c).highlighted = selected && focused;
                } else if (selected && focused) {
                    Painter.fillHighlight(g, 0xDCEBC8, x + 1, c.y, width - 2, c.height);
                }
                if (listMode) {
                    g.setColor(0xD5D5D5);
                    g.drawLine(x, c.y + c.height + (itemGap >> 1), x + width, c.y + c.height + (itemGap >> 1));
                }
                g.setFont(c.font != null ? c.font : font);
                c.paint(g);
            }
            c.y += scrollOffset;
        }
        if (horizontal && focused) {
            g.setColor(0x3F760A);
            g.drawLine(x, y + height - 1, x + width, y + height - 1);
        }
        if (showBorder) {
            g.setColor(0xC8C8C8);
            g.drawRect(x, y, width - 1, height - 1);
        }
        // The scroll bar appears only when the content is taller than the list.
        if (scrollBar && contentHeight > height) {
            BarUtils.drawScrollBar(g, x + width - 5, y, height, scrollOffset, contentHeight, height);
        }
        g.setClip(cx, cy, cw, ch);
    }
}
