/*
 * Grid of characters with a cursor index moved by the arrow keys; encode reports the choice as
 * title=position, counted from 1. resetDefaults loads four fonts for the style and the row height.
 * prepareLayout derives the cell width and column count from them, and paintContent places each
 * character by its index. Only the character at the cursor changes font, and only while the picker
 * is focused.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A Letter picker
 */
public final class LetterPicker extends Component implements ItemSource {
    private Font[] fonts;
    private String title;
    private char[] chars;
    private int cursor;
    private int rowHeight;
    private int cellWidth;
    private int columns;
    private int rows;
    private int availableWidth;
    private int gridHeight;

    /**
     * Init letter picker
     */
    public LetterPicker(String title, char[] chars) {
        super();
        this.title = title;
        // An empty array becomes a single '~', so the grid always has a cell for the cursor.
        if (chars.length == 0) {
            this.chars = new char[]{'~'};
        } else {
            this.chars = chars;
        }

        setStyle("bigfont");
    }

    protected final void prepareLayout() {
        availableWidth = resolveWidth(20);
        int availableWidth = this.availableWidth;
        contentWidth = this.availableWidth;
        // cellWidth becomes the widest character in the plain font.
        cellWidth = 0;

        int ch;
        for(ch = 0; ch < chars.length; ++ch) {
            cellWidth = Math.max(cellWidth, fonts[1].charWidth(chars[ch]));
        }

        columns = 1;

        // Each further column needs cellWidth + 5 pixels, with 24 pixels held back. Example:
        // cellWidth 10 and width 100 step through 10, 25, 40, 55 and 70, all below 76, giving 6
        // columns.
        for(ch = cellWidth; ch < availableWidth - 24; ch += 5 + cellWidth) {
            ++columns;
        }

        // Example: 26 characters in 6 columns give 26 / 6 + 1 = 5 rows.
        rows = chars.length / columns + 1;
        gridHeight = rows * rowHeight + 8;
        contentHeight = this.gridHeight;
        setSizeConstraints(0, -1);
    }

    public final void resetDefaults() {
        super.resetDefaults();
        fonts = styleParser.getMenuFonts(styleName);
        rowHeight = fonts[1].height;
        setMargin(0);
        setPaddingVertical(rowHeight / 2);
    }

    public final void paintContent(Graphics g) {
        for(int index = 0; index < chars.length; ++index) {
            int y = index / columns;
            int column = index % columns;
            int x = column * (cellWidth + 5);
            y *= rowHeight;
            int fontIndex = 0;
            if (index == cursor && focusState == 1) {
                fontIndex = 1;
            }

            Font font = fonts[fontIndex + 1];
            char letter = chars[index];
            // Center the letter in its cell
            x += 12 - (font.charWidth(letter) >> 1);
            y += 4;
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipWidth = g.getClipWidth();
            int clipHeight = g.getClipHeight();
            int clipRight = clipX + clipWidth;
            int clipBottom = clipY + clipHeight;
            font.drawChar(g, letter, x, y, clipX, clipY, clipRight, clipBottom);
            // Bold fonts are drawn a second time, one pixel to the right.
            if (font.isBold()) {
                font.drawChar(g, letter, x + 1, y, clipX, clipY, clipRight, clipBottom);
            }

            // The clip is put back after each character, so changes made while drawing do not
            // carry over to the next one.
            g.setClip(clipX, clipY, clipWidth, clipHeight);
        }

    }

    public final boolean handleInput(int gameType, int gameCode) {
        boolean handled = false;
        switch(gameCode) {
        case Canvas.LEFT:
            // LEFT and RIGHT stop at the row edges, and RIGHT also at the last character. Both
            // count as handled even when the cursor stays.
            if (cursor % columns != 0) {
                --cursor;
            }

            repaint(false);
            handled = true;
            break;
        case Canvas.RIGHT:
            if (cursor % columns != columns - 1 && cursor < chars.length - 1) {
                ++cursor;
            }

            repaint(false);
            handled = true;
            break;
        case Canvas.DOWN:
            // UP and DOWN are handled only when they move; otherwise the key goes to
            // Component.handleInput. Example: with 26 characters in 6 columns, DOWN from 22 would
            // reach 28, so it passes on.
            if (cursor + columns < chars.length) {
                cursor += columns;
                repaint(false);
                handled = true;
            }
            break;
        case Canvas.UP:
            if (cursor >= columns) {
                cursor -= columns;
                repaint(false);
                handled = true;
            }
        }

        return handled ? true : super.handleInput(gameType, gameCode);
    }

    public final String encode() {
        // Cursor 0 encodes as the title followed by "=1".
        return new StringBuffer().append(title).append("=").append(cursor + 1).toString();
    }
}
