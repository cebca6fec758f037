/*
 * A form row that draws an optional label on the left and a bordered value box to its right, with
 * the value text centred and clipped inside that box. The constructor measures the label to place
 * and size the box. paintIdle or paintActive paints the box frame, then drawContent draws the
 * label and text on top.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class LabelledField extends TextItem {
    public String label;
    public int labelWidth;         // width - 5 - valueX as built: lines other fields' value boxes up with this one
    private byte padding = 4; // gap between label and value
    private int labelInset; // label-to-edge inset (5)
    public int valueX;             // value-rect x offset
    public int valueWidth;         // value-rect width

    public final void setValueWidth(int width) {
        valueWidth = width;
        // The overall width is set to end exactly at the value box's right edge, leaving no right
        // margin.
        this.width = valueX + valueWidth;
    }

    public LabelledField(String label, Font font, int width) {
        this.x = 0;
        this.label = label;
        this.width = width;
        this.font = font;
        if (label != null) {
            int labelWidth = font.stringWidth(label);
            // For example, width 120 with a 30 px label gives valueWidth 120 - 30 - 4 - 10 = 76
            // and valueX 5 + 30 + 4 = 39, so the box ends at 115 and leaves a 5 px right margin.
            this.valueWidth = (width - labelWidth - this.padding) - 10;
            this.labelInset = 5;
            this.valueX = (this.labelInset + labelWidth) + this.padding;
        } else {
            // Without a label the box runs from 5 px to width - 5, and labelInset stays 0 because
            // no label is drawn.
            this.valueWidth = width - 10;
            this.valueX = 5;
        }
        this.labelWidth = this.valueWidth;
        this.height = font.getHeight() + 4;
    }

    public final void drawContent(Graphics graphics) {
        if (this.font != null) {
            graphics.setFont(this.font);
        }
        if (this.label != null) {
            graphics.setColor(0);
            graphics.drawString(this.label, this.x + this.labelInset, this.y + 3, 0);
        }
        // The clip is saved and restored around the value text so that text longer than the box is
        // cut at the box edges rather than drawn over the label.
        Painter.pushClip(graphics);
        graphics.setClip(this.x + this.valueX, this.y, this.valueWidth, this.height);
        graphics.setColor(AppFonts.labelColors[0]);
        if (this.text != null) {
            // Anchor 17 is HCENTER plus TOP, so the text is centred on the box's midpoint.
            graphics.drawString(this.text, this.x + this.valueX + (this.valueWidth >> 1), this.y + 2, 17);
        }
        Painter.popClip(graphics);
    }

    @Override
    public final void paintIdle(Graphics graphics) {
        graphics.setColor(16777215);
        graphics.fillRect(this.x + this.valueX, this.y, this.valueWidth, this.height);
        graphics.setColor(13158600);
        graphics.drawRect(this.x + this.valueX, this.y, this.valueWidth - 1, this.height - 1);
        drawContent(graphics);
    }

    @Override
    public final void paintActive(Graphics graphics) {
        graphics.setColor(16777215);
        graphics.fillRect(this.x + this.valueX, this.y, this.valueWidth, this.height);
        graphics.setColor(4158986);
        graphics.drawRect(this.x + this.valueX, this.y, this.valueWidth - 1, this.height - 1);
        graphics.drawRect(this.x + this.valueX + 1, this.y + 1, this.valueWidth - 3, this.height - 3);
        drawContent(graphics);
    }

    @Override
    public final void paintBackground(Graphics graphics, int color) {
    }
}
