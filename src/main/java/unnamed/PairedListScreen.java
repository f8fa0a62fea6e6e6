package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One-line label that opens a menu of the collection's links below itself.
 */
public final class PairedListScreen extends Component {
    private String caption;
    private Font[] fonts;

    public PairedListScreen(String text, String style, ElementDef collection) {
        caption = text;
        // Parallel arrays: texts[i] is the menu label for urls[i].
        String[] texts = new String[collection.count];
        String[] urls = new String[collection.count];
        for (int i = 0; i < collection.count; i++) {
            // Every child must be an AttributeValue2, or the cast throws.
            AttributeValue2 link = (AttributeValue2) collection.children[i];
            texts[i] = link.text;
            urls[i] = link.value;
        }
        setStyle(style);
        // Activation sends event 10 with the entries; the midlet opens them as a menu.
        setEventData(10, new ItemInfo(this, texts, urls));
    }

    /**
     * Absolute y of this label's bottom edge, where the menu opens.
     */
    public int getAbsoluteBottom() {
        // Adds this label's full height to its absolute top.
        return getAbsoluteY() + height;
    }

    protected void resetDefaults() {
        super.resetDefaults();
        fonts = styleParser.getMenuFonts(styleName);
    }

    protected void prepareLayout() {
        // Measured in the normal-state font; focus fonts of another width are not measured.
        contentWidth = fonts[1].stringWidth(caption);
        contentHeight = fonts[1].height;
    }

    public void paintContent(Graphics g) {
        fonts[focusState + 1].drawString(g, caption, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
}
