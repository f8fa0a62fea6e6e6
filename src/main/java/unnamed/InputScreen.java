/*
 * Form field of kind 1005 that draws an optional label above a bordered box holding the value
 * wrapped into lines. resetDefaults loads the fonts and border colors. prepareLayout then sets
 * lineHeight from textFont and runs setValue, which rebuilds the wrapped layout and the content
 * size. Fire or a digit key opens a MIDP TextBox on the owner Panel's display, and the editing
 * flag then makes the field swallow every key.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Text input field, edited in a TextBox
 */
public final class InputScreen extends Component {
    private Font labelFont;
    private String label;
    private Font textFont;
    String value;
    private WrappedText layout;
    private int boxHeight;
    private int maxLength;
    private int lineCount;
    private int lineHeight;
    private boolean textArea;
    private int idleBorderColor;
    private int focusBorderColor;
    TextBox textBox;
    private int constraints;
    private final Command backCommand = new Command("Back", Command.BACK, 1);
    final Command okCommand = new Command("OK", Command.OK, 1);
    boolean editing;

    /**
     * Construct input box
     */
    public InputScreen(String label, String text, int maxLen, String input) {
        kind = 1005;
        this.label = label;
        this.value = text;
        // Zero or negative lengths fall back to 32 characters, which becomes the TextBox maximum
        // size.
        if (maxLen <= 0) {
            maxLen = 32;
        }

        this.maxLength = maxLen;
        constraints = TextField.ANY;
        // Null or unknown input types keep a single-line field with constraint ANY.
        if (input != null) {
            if (input.equals("textarea")) {
                // A text area keeps constraint ANY; it only raises the box to at least four lines.
                textArea = true;
            } else if (input.equals("numeric")) {
                setConstraints(TextField.NUMERIC);
            } else if (input.equals("phonenumber")) {
                setConstraints(TextField.PHONENUMBER);
            }
        }

        // Default style
        setStyle(null);
    }

    /**
     * Prepare layout
     */
    protected final void prepareLayout() {
        // Reads textFont, so resetDefaults must already have run.
        lineHeight = textFont.height;
        setValue(value);
    }

    /**
     * Load defaults
     */
    public final void resetDefaults() {
        super.resetDefaults();
        labelFont = FontCache.getTitleFont(styleName);
        textFont = FontCache.getFont(FontCache.getColor(styleName));
        int[] palette = FontCache.getPalette();
        idleBorderColor = FontCache.getColor(styleName);
        focusBorderColor = palette[2];
    }

    /**
     * Set text and recompute the size
     */
    public final void setValue(String text) {
        if (text == null) {
            text = "";
        }

        this.value = text;
        // With no width constraint the text is laid out unwrapped and the field is as wide as the
        // text; otherwise it wraps to resolveWidth(20).
        if (-1 == widthConstraint) {
            layout = new WrappedText(text, textFont, -1);
            contentWidth = layout.getTextWidth();
        } else {
            int width = resolveWidth(20);
            layout = new WrappedText(text, textFont, width);
            contentWidth = width;
        }

        if (textArea) {
            lineCount = Math.max(getLineCount(), 4);
        } else {
            lineCount = getLineCount();
        }

        // Three pixels of padding above and below the lines. Example: a text area with one line of
        // text at lineHeight 12 gets max(1, 4) = 4 lines and 4 * 12 + 6 = 54.
        boxHeight = lineCount * lineHeight + 6;
        if (label == null || "".equals(label)) {
            contentHeight = boxHeight;
        } else {
            // The label row adds textFont.height + 4, the same offset paintContent uses; with
            // height 12, the 54 above becomes 70.
            contentHeight = textFont.height + boxHeight + 4;
        }

    }

    /**
     * Get an input line count
     */
    private int getLineCount() {
        return layout == null ? 1 : layout.lineCount;
    }

    /**
     * Set the TextBox input constraint, falling back to ANY
     */
    private void setConstraints(int constraint) {
        // Values outside the TextField range ANY through URL fall back to ANY.
        if (constraint >= TextField.ANY && constraint <= TextField.URL) {
            constraints = constraint;
        } else {
            constraints = TextField.ANY;
        }

    }

    /**
     * Paint content
     */
    public final void paintContent(Graphics g) {
        int paddingY = 0;
        if (label != null && !"".equals(label)) {
            // The label is drawn with labelFont, but the vertical gap is based on textFont.height.
            labelFont.drawString(g, label, 0, paddingY, Graphics.TOP | Graphics.LEFT);
            paddingY += textFont.height + 4;
        }

        g.setColor(16777215);
        g.fillRect(0, paddingY, innerWidth - 1, boxHeight - 1);
        g.setColor(7829367);
        g.drawLine(0, paddingY + 1, innerWidth - 1, paddingY + 1);
        g.drawLine(1, paddingY + 1, 1, paddingY + boxHeight - 1);
        // Focused fields (state 1) get palette entry 2; every other state gets the style color.
        if (focusState == 1) {
            g.setColor(focusBorderColor);
            g.drawRect(0, paddingY, innerWidth - 1, boxHeight - 1);
        } else {
            g.setColor(idleBorderColor);
            g.drawRect(0, paddingY, innerWidth - 1, boxHeight - 1);
        }

        // Only lines holding text are drawn, so extra text-area lines stay blank. Each line starts
        // 3 pixels in and textFont.height further down, the same value as lineHeight.
        int lines = Math.min(lineCount, layout.lineCount);
        for(int i = 0; i < lines; i++) {
            layout.paintLine(g, i, 3, 3 + paddingY + textFont.height * i, Graphics.TOP | Graphics.LEFT);
        }

    }

    /**
     * Open the TextBox on fire or a digit key
     */
    public final boolean handleInput(int keyCode, int gameKey) {
        if (editing) {
            return true;
        } else if (gameKey != Canvas.FIRE && !(keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9)) {
            return false;
        } else {
            // MIDP's TextBox throws IllegalArgumentException when the value is longer than
            // maxLength or not valid for the constraints.
            textBox = new TextBox(label, value, maxLength, constraints);
            textBox.addCommand(backCommand);
            textBox.addCommand(okCommand);
            editing = true;
            // The listener gets this field, the owner's canvas and this field again; the owner
            // must be a Panel for this cast.
            textBox.setCommandListener(new DisplayListener(this, ((Panel)owner).canvas, this));
            ((Panel)owner).canvas.display.setCurrent(textBox);
            return true;
        }
    }
}
