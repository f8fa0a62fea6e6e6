package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A device font with a colour and a style (1 bold, 2 italic, 4 underline); all text is drawn
 * top-left in that colour, and chars below 32 are not drawn.
 */
public final class Font {
    public final int height;
    public final int ascent;
    public final int spaceWidth;
    public final int letterSpacing = 0;

    private final javax.microedition.lcdui.Font font;
    private final boolean heavy;
    private final int style;
    private final int color;

    private Font(boolean heavy, int style, int color) {
        this.heavy = heavy;
        this.style = style;
        this.color = color;
        // Every font is the small proportional face; only the weight gives device bold, and a bold
        // bit in style is dropped here.
        font = javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_PROPORTIONAL,
                (heavy ? javax.microedition.lcdui.Font.STYLE_BOLD : 0)
                        | (style & (javax.microedition.lcdui.Font.STYLE_ITALIC | javax.microedition.lcdui.Font.STYLE_UNDERLINED)),
                javax.microedition.lcdui.Font.SIZE_SMALL);
        height = font.getHeight();
        ascent = font.getBaselinePosition();
        spaceWidth = font.charWidth(' ');
    }

    /**
     * Same colour and weight as f, in the given style.
     */
    public Font(Font f, int style) {
        this(f.heavy, style, f.color);
    }

    /**
     * The path only picks the weight: the "_65" files are the heavy ones.
     */
    public static Font create(String path, int style, int color) {
        return new Font(path.indexOf("_65") >= 0, style, color);
    }

    public final boolean isBold() {
        return (style & javax.microedition.lcdui.Font.STYLE_BOLD) != 0;
    }

    public final int charWidth(char c) {
        // Chars below 32 measure 0 to match drawChar, which skips them.
        return c < 32 ? 0 : font.charWidth(c);
    }

    public final int measureChars(char[] data, int off, int len) {
        int w = 0;
        // Summed char by char, matching how drawChars advances x.
        for (int i = off; i < off + len; i++) {
            w += charWidth(data[i]);
        }
        return w;
    }

    public final int stringWidth(String s) {
        return measureChars(s.toCharArray(), 0, s.length());
    }

    /**
     * Draws top-left whatever the anchor; a bold style is overstruck 1 px to the right.
     */
    public final void drawChars(Graphics g, char[] data, int off, int len, int x, int y, int anchor) {
        for (int i = off; i < off + len; i++) {
            drawChar(g, data[i], x, y, 0, 0, 0, 0);
            // The overstrike does not widen the advance, so bold text reaches 1 px past
            // stringWidth.
            if (isBold()) {
                drawChar(g, data[i], x + 1, y, 0, 0, 0, 0);
            }
            x += charWidth(data[i]);
        }
    }

    public final void drawString(Graphics g, String s, int x, int y, int anchor) {
        // Only drawString honours the anchor, by moving to the top-left point: HCENTER at x 50 for
        // a 20 px string starts at 40.
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= stringWidth(s) / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= stringWidth(s);
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= height / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= height;
        } else if ((anchor & Graphics.BASELINE) != 0) {
            // BASELINE moves up by the ascent, the font's baseline position.
            y -= ascent;
        }
        drawChars(g, s.toCharArray(), 0, s.length(), x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The clip arguments are not used; Graphics clips.
     */
    public final void drawChar(Graphics g, char c, int x, int y, int clipL, int clipT, int clipR, int clipB) {
        if (c < 32) {
            return;
        }
        // Font and colour are set for every char, so drawing does not depend on what earlier calls
        // left in g.
        g.setFont(font);
        g.setColor(color);
        g.drawChar(c, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
