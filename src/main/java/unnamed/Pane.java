/*
 * A flow of Components (texts, images, buttons) laid out left to right and wrapped into lines, with
 * a list of the selectable ones; LEFT/RIGHT move the selection, UP/DOWN scroll, FIRE tells the
 * listener. Pieces keep x/y relative to the pane's inner top-left corner.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Pane extends Component {
    public Vector items = new Vector();
    public Vector selectables = new Vector();
    public int selectedIndex = -1;
    public int margin;           // inset left and right of the pieces
    public int padding;          // inset above the first line
    public int spacing = 2;      // gap between pieces on a line
    public int lineSpacing = 2;  // gap between lines
    public boolean fitContent = true; // wrap a text wider than the pane into lines
    public boolean border = true;     // frame the pane while it has the focus
    public boolean laidOut;
    public int preferredHeight;
    public int innerWidth;
    private int maxHeight;
    private int scrollY;
    private int lineX;
    private int lineY;
    private int lineHeight;
    private boolean rightUsed; // the current line has a right-aligned piece

    public Pane() {
        font = AppFonts.defaultFont;
    }

    /** A pane holding text wrapped at wrapWidth; laid out once its font and bounds are set. */
    public static Pane create(String text, int wrapWidth, int color) {
        Pane p = new Pane();
        TextItem t = new TextItem(color, text, null);
        t.width = wrapWidth;
        t.line = true;
        p.items.addElement(t);
        return p;
    }

    /** The text wrapped at width, one line per row of a Menu (the pop-up message). */
    public static Menu createMenu(String text, int width, Font font) {
        Menu menu = new Menu();
        menu.showBorder = false;
        menu.itemGap = 1;
        String[] lines = Painter.wrapText(text, font, width);
        for (int i = 0; i < lines.length; i++) {
            menu.addItem(new Component(0, lines[i], font));
        }
        return menu;
    }

    public void setBounds(int x, int y, int width, int height) {
        if (maxHeight > 0 && height > maxHeight) {
            height = maxHeight;
        }
        super.setBounds(x, y, width, height);
        int w = width - margin - margin;
        if (w != innerWidth) {
            innerWidth = w;
            laidOut = false;
        }
    }

    public final void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public final Component addText(String text, int color) {
        return addItem(new TextItem(color, text, font));
    }

    public final Component addLabel(String text, int color, Font font) {
        return addItem(new TextItem(color, text, font));
    }

    /** A text on a line of its own. */
    public final Component addLine(String text, int color) {
        TextItem t = new TextItem(color, text, font);
        t.line = true;
        return addItem(t);
    }

    public final Component addRight(String text, int color) {
        return addRight(new TextItem(color, text, font));
    }

    /** c at the right end of the current line. */
    public final Component addRight(Component c) {
        c.alignment = 2;
        return addItem(c);
    }

    public final Component addItem(Component c) {
        if (!laidOut) {
            layout();
        }
        c.listener = this;
        items.addElement(c);
        place(c);
        return c;
    }

    /** Lays all pieces out again from the top, in the pane's current font and width. */
    public final void layout() {
        lineX = 0;
        lineY = 0;
        lineHeight = 0;
        rightUsed = false;
        preferredHeight = padding + padding;
        laidOut = true;
        for (int i = 0; i < items.size(); i++) {
            place((Component) items.elementAt(i));
        }
    }

    private void place(Component c) {
        boolean ownLine = false;
        if (c instanceof TextItem && !(c instanceof LabelledField)) {
            TextItem t = (TextItem) c;
            if (t.font == null) {
                t.font = font;
            }
            ownLine = t.line;
            if (t.line && t.width > 0 && t.text != null) {
                t.text = wrap(t.text, Math.min(t.width, innerWidth), t.font);
            } else if (fitContent && t.text != null && innerWidth > 0) {
                t.measure();
                if (t.width > innerWidth) {
                    t.text = wrap(t.text, innerWidth, t.font);
                }
            }
            t.measure();
            ownLine = ownLine || (t.text != null && t.text.indexOf('\n') >= 0);
        }
        boolean fits = (c.alignment == 2) ? lineX <= innerWidth - c.width - 10 : !rightUsed && lineX + c.width <= innerWidth;
        if ((lineX > 0 || rightUsed) && (ownLine || !fits)) {
            newLine();
        }
        if (c.alignment == 2) {
            // at the right end, 10 pixels in from the edge; a second one goes to the same place
            c.x = innerWidth - c.width - 10;
            rightUsed = true;
        } else {
            c.x = lineX;
            lineX = c.x + c.marginLeft + c.width + spacing;
        }
        c.y = lineY;
        lineHeight = Math.max(lineHeight, c.height);
        preferredHeight = padding + lineY + lineHeight + padding;
        if (ownLine) {
            newLine();
        }
    }

    /** text wrapped at width, the lines joined with '\n'. */
    private static String wrap(String text, int width, Font font) {
        String[] lines = Painter.wrapText(text, font, width);
        StringBuffer sb = new StringBuffer(lines[0]);
        for (int i = 1; i < lines.length; i++) {
            sb.append('\n').append(lines[i]);
        }
        return sb.toString();
    }

    private void newLine() {
        if (lineHeight > 0) {
            lineY += lineHeight + lineSpacing;
        }
        lineX = 0;
        lineHeight = 0;
        rightUsed = false;
    }

    public final void select(int index) {
        if (index >= selectables.size()) {
            index = selectables.size() - 1;
        }
        if (index < -1) {
            index = -1;
        }
        selectedIndex = index;
    }

    public final void updateSelection() {
        if (selectedIndex < 0 && selectables.size() > 0) {
            selectedIndex = 0;
        }
        select(selectedIndex);
    }

    public final boolean canScrollBack() {
        return scrollY > 0;
    }

    public final boolean canScrollForward() {
        return scrollY + height < preferredHeight;
    }

    public void handleKey() {
        int key = GameLoopCanvas.keyCode;
        if (key == Canvas.LEFT) {
            if (selectedIndex > 0) {
                select(selectedIndex - 1);
            }
        } else if (key == Canvas.RIGHT) {
            select(selectedIndex + 1);
        } else if (key == Canvas.UP) {
            if (canScrollBack()) {
                scrollY = Math.max(0, scrollY - font.getHeight());
            }
        } else if (key == Canvas.DOWN) {
            if (canScrollForward()) {
                scrollY = Math.min(preferredHeight - height, scrollY + font.getHeight());
            }
        } else if (key == Canvas.FIRE) {
            onAction(this, selectedIndex);
        }
    }

    public void paint(Graphics g) {
        if (!laidOut) {
            layout();
        }
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        if (border && focused) {
            g.setColor(0xC8C8C8);
            g.drawRect(x, y, width - 1, height - 1);
        }
        g.clipRect(x, y, width, height);
        g.setFont(font);
        int ox = x + margin;
        int oy = y + padding - scrollY;
        if (maxHeight > 0 && preferredHeight < height) {
            oy += (height - preferredHeight) >> 1; // a row's pane: content centred in the row
        }
        g.translate(ox, oy);
        Component selected = (focused && selectedIndex >= 0 && selectedIndex < selectables.size())
                ? (Component) selectables.elementAt(selectedIndex) : null;
        for (int i = 0; i < items.size(); i++) {
            Component c = (Component) items.elementAt(i);
            if (c instanceof Widget) {
                ((Widget) c).highlighted = (c == selected);
            } else if (c == selected) {
                Painter.fillHighlight(g, 0xD5D5D5, c.x + c.marginLeft - 1, c.y - 1, c.width + 2, c.height + 2);
            }
            g.setFont(c.font != null ? c.font : font);
            c.paint(g);
        }
        g.translate(-ox, -oy);
        g.setClip(cx, cy, cw, ch);
    }
}
