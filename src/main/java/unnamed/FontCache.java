/*
 * Maps style name strings to text alignment, a header image path, colors, font resource paths and
 * Font objects. Every string test is null-guarded, so a null or unknown style takes the final
 * default branch. Most lookups are static; getMenuFonts is an instance method reached through the
 * lazily created singleton. getItemColors and getPalette supply per-state color arrays that
 * Component indexes by focusState + 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Style lookups: alignments, images, colors and fonts by style name
 */
public final class FontCache {
    private static FontCache instance = null;

    private FontCache() {
    }

    public static FontCache getInstance() {
        if (instance == null) {
            instance = new FontCache();
        }
        return instance;
    }

    /**
     * Horizontal text alignment for the given style
     */
    public static int getAlignment(String name) {
        int alignment;
        // Null and unknown styles get LEFT; "subtitle" gets HCENTER and "title" gets RIGHT.
        if (name != null && name.equals("subtitle")) {
            alignment = Graphics.HCENTER;
        } else if (name != null && name.equals("title")) {
            alignment = Graphics.RIGHT;
        } else {
            alignment = Graphics.LEFT;
        }

        return alignment;
    }

    /**
     * Get header image for the given style, empty if it has none
     */
    public static String getHeaderImage(String name) {
        String imagePath;
        if (name != null && name.equals("title")) {
            imagePath = "/header.png";
        } else {
            imagePath = "";
        }

        return imagePath;
    }

    /**
     * Get the color for the given style
     */
    public static int getColor(String color) {
        int rgb;
        if (color != null && color.equals("menu")) {
            rgb = 4377855;
        } else if (color != null && color.equals("dropdown")) {
            rgb = 15066577;
        } else if (color != null && color.equals("ticker")) {
            rgb = 0;
        } else {
            rgb = 2300175;
        }

        return rgb;
    }

    /**
     * Get palette
     */
    public static int[] getPalette() {
        // A new array on every call, so a caller can change it without affecting others.
        // InputScreen takes entry 2 as its focused border color, the entry Component reads for
        // focus state 1.
        return new int[]{5920339, 15066577, 4377855, 16751140};
    }

    /**
     * Open the default font in the given color
     */
    public static Font getFont(int name) {
        // The int goes to Font.create in the same slot that getTitleFont fills with a color;
        // InputScreen passes a getColor result here. The path is the one for a null style.
        return Font.create(getFontPath(null), 0, name);
    }

    /**
     * Open the font for the given style, title styles get their own color
     */
    public static Font getTitleFont(String name) {
        // title, ctitle and ticker get one color, and every other style and null get the other.
        // The font file still follows getFontPath, so ticker uses the default file.
        return name != null && (name.equals("title") || name.equals("ctitle") || name.equals("ticker")) ? Font.create(getFontPath(name), 0, 13876898) : Font.create(getFontPath(name), 0, 15066577);
    }

    /**
     * Font resource path for the given style
     */
    private static String getFontPath(String name) {
        String path;
        if (name != null && name.equals("bigfont")) {
            path = "/standard-09_65-8bit.nmf";
        } else if (name != null && (name.equals("button") || name.equals("title") || name.equals("ctitle"))) {
            path = "/standard-09_65-8bit.nmf";
        } else {
            path = "/standard-09_55-8bit.nmf";
        }

        return path;
    }

    /**
     * Returns four fonts sharing one file and face and differing only in color, in the order
     * background, plain, highlight, dimmed. Only "menu" uses face 1.
     */
    public final Font[] getMenuFonts(String styleName) {
        Font[] fonts = new Font[4];
        String fontPath = getFontPath(styleName);
        int face = 0;
        int plainColor = 0;
        int highlightColor = 0;
        int dimmedColor = 0;
        int backgroundColor = 0;
        if (styleName != null && styleName.equals("menu")) {
            face = 1;
            backgroundColor = 16711680;
            plainColor = 2300175;
            highlightColor = 15329246;
            dimmedColor = 25242;
        } else if (styleName != null && styleName.equals("dropdown")) {
            face = 0;
            backgroundColor = 5920339;
            plainColor = 2300175;
            highlightColor = 37061;
            dimmedColor = 16751140;
        } else if (styleName != null && styleName.equals("title")) {
            face = 0;
            backgroundColor = 5920339;
            plainColor = 13876898;
            highlightColor = 4377855;
            dimmedColor = 16751140;
        } else {
            face = 0;
            backgroundColor = 5920339;
            plainColor = 15066577;
            highlightColor = 4377855;
            dimmedColor = 16751140;
        }

        fonts[0] = Font.create(fontPath, face, backgroundColor);
        fonts[1] = Font.create(fontPath, face, plainColor);
        fonts[2] = Font.create(fontPath, face, highlightColor);
        fonts[3] = Font.create(fontPath, face, dimmedColor);
        return fonts;
    }
    
    /**
     * Five background colors for kind 1009, read by Component.paintBackground at focusState + 1.
     * Any other kind gets null, which makes paintBackground keep the existing backgroundColor.
     */
    public static int[] getItemColors(Component item) {
        if (item.kind == 1009) {
            return new int[] {0x43342C, 0x43342C, 0x43342C, 0x43342C, 0x23190F};
        }
            return null;
    }
}
