/*
 * The fonts and colour tables of the community screens.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Each font is made once, when the class loads. Font.getFont gives the device's closest match, so
 * pixel sizes differ between phones, and layouts must measure heights and widths instead of
 * assuming them.
 */
public final class AppFonts {
    public static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static final Font normalFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font tinyFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static final Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    /**
     * The only monospace face in the set, so every character of a string drawn with it takes the
     * same width.
     */
    public static final Font labelFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static final Font symbolFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    /** Value text of a LabelledField: [0] normal. */
    public static final int[] labelColors = { 0x3F760A };
    /** Halo of an active TextPanel: [0] focused. */
    public static final int[] panelColors = { 0x9BC46A };
}
