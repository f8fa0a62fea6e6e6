package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Check box with a caption; submits name=value while checked.
 */
public class CheckBox extends Component implements ItemSource {
    /**
     * Square side of the drawn box; prepareLayout replaces it with the widest state image when
     * imagePaths is set.
     */
    public int boxSize;

    /**
     * Images by (focusState + 1) * 2, plus 1 when checked; null draws the box instead
     */
    public String[] imagePaths;
    public String value;
    public Image[] checkImages;
    public int[] colors;
    public boolean checked;
    private String caption;
    private boolean initialChecked;
    private Font[] fonts;

    public CheckBox(String caption, String name, String value, boolean checked) {
        this(caption, name, value, checked, 0);
    }

    /**
     * The state is the initial focus state (0 normal, 2 disabled, -1 never focusable).
     */
    public CheckBox(String caption, String name, String value, boolean checked, int state) {
        kind = 1006;
        this.caption = caption;
        this.name = name;
        this.value = value;
        this.checked = checked;
        this.initialChecked = checked;
        setStyle(null);
        setState(state);
    }

    protected void resetDefaults() {
        super.resetDefaults();
        fonts = styleParser.getMenuFonts(styleName);
        colors = FontCache.getPalette();
        // A drawn box is as tall as the letters of the caption.
        boxSize = fonts[1].ascent;
        imagePaths = null;
    }

    protected void prepareLayout() {
        // drawRect(0, 0, s, s) covers s + 1 pixels each way, hence the extra row.
        int boxHeight = boxSize + 1;
        if (imagePaths != null) {
            // The box takes the size of the largest state image.
            checkImages = new Image[imagePaths.length];
            // Reset so the maxima count only loaded images; with no non-empty path the box ends 0
            // by 0.
            boxSize = 0;
            boxHeight = 0;
            for (int i = 0; i < imagePaths.length; i++) {
                if (imagePaths[i] != null && imagePaths[i].length() > 0) {
                    checkImages[i] = loadImage(imagePaths[i]);
                    boxSize = Math.max(boxSize, checkImages[i].getWidth());
                    boxHeight = Math.max(boxHeight, checkImages[i].getHeight());
                }
            }
        }
        // One pixel more for the right edge of drawRect.
        contentWidth = boxSize + 1;
        if (caption != null && caption.length() > 0) {
            // A 4 px gap after the box: boxSize 10 and a 30 px caption give 11 + 4 + 30 = 45.
            contentWidth += 4 + fonts[1].stringWidth(caption);
        }
        contentHeight = Math.max(boxHeight, fonts[1].height);
    }

    public void paintContent(Graphics g) {
        if (checkImages == null) {
            g.setColor(focusState == 1 ? colors[2] : colors[1]);
            g.drawRect(0, 0, boxSize, boxSize);
            if (checked) {
                // Inset 2 px so a 1 px gap shows inside the border: for boxSize 10 the fill covers
                // 2 to 8.
                g.fillRect(2, 2, boxSize - 3, boxSize - 3);
            }
        } else {
            // Focus states -1 to 2 map to pairs from 0 to 6; focused and checked (1) gives index
            // 5.
            Image image = checkImages[(focusState + 1) * 2 + (checked ? 1 : 0)];
            if (image != null) {
                g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
        }
        paintCaption(g);
    }

    /**
     * Draws the caption right of the box, in the font of the focus state
     */
    protected void paintCaption(Graphics g) {
        if (caption != null && caption.length() > 0) {
            Font font = fonts[focusState + 1];
            font.drawString(g, caption, boxSize + 5, (contentHeight - font.height) / 2, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Activation flips the box
     */
    protected void onActivate() {
        toggle();
    }

    protected void toggle() {
        checked = !checked;
        repaint(false);
    }

    /**
     * Back to the state the form was sent with
     */
    public void reset() {
        checked = initialChecked;
        repaint(false);
    }

    /**
     * Unchecked gives an empty string so the field adds nothing; only the value is URL-encoded.
     */
    public final String encode() {
        if (!checked) {
            return "";
        }
        return name + "=" + UrlEncoder.encode(value);
    }
}
